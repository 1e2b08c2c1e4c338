/*
 * Holds a server address and port plus a public key with its version.
 */
package com.ez.stream;

public class QoSTalkParam {
    public String serverIp;
    public int serverPort;
    public int publicKeyVersion;
    public String publicKey;
}
