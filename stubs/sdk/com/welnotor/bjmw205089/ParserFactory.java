/*
 * Stand-in for the ad network SDK's ParserFactory (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

public class ParserFactory {

    public static XmlParser getParser() {
        return new XmlParser();
    }
}
