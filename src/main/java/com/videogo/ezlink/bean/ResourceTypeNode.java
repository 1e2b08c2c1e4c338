package com.videogo.ezlink.bean;

import java.util.ArrayList;

/**
 * One resource type of a FeatureConfigInfo with its domains.
 */
public class ResourceTypeNode {
    public String resourceType = "";
    public ArrayList<DomainNode> domainList = new ArrayList<DomainNode>();
}
