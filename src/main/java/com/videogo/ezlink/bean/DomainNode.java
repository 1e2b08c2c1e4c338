package com.videogo.ezlink.bean;

import java.util.ArrayList;

/**
 * One domain of a ResourceTypeNode with its identifiers.
 */
public class DomainNode {
    public String domain = "";
    public ArrayList<String> identifierList = new ArrayList<String>();
}
