/*
 * Stand-in for the ad network SDK's XmlParser (stubs/): only the members this app calls. It holds no
 * ad and never touches the network.
 */
package com.welnotor.bjmw205089;

public class XmlParser {
}
