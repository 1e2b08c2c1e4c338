/*
 * Holds a device's feature configuration: a serial, a feature version, a capabilities string, and
 * a tree of resource types whose domains each list identifier strings. It converts this to and
 * from org.json objects. toJSONObj builds the tree innermost first under the same keys that
 * parseFromJSONObj reads, and toString returns that JSON as text. Both conversions print any
 * JSONException and still return, so a failure shows up only as missing keys or fields.
 */
package com.videogo.ezlink.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeatureConfigInfo {
    public String deviceSerial = "";
    public String featureVersion = "";
    public String capcities = "";
    /**
     * Starts as an empty list so toJSONObj can loop over a fresh instance; parseFromJSONObj
     * replaces it only when the input has resourceNodeList.
     */
    public ArrayList<ResourceTypeNode> resourceNodeList = new ArrayList<ResourceTypeNode>();

    /**
     * resourceNodeList and every nested domainList and identifierList start empty; one set to null
     * makes this throw NullPointerException, as only JSONException is caught.
     */
    public JSONObject toJSONObj() {
        JSONObject topObj = new JSONObject();
        try {
            JSONArray resListObj = new JSONArray(); //开始组建resourceNodeList节点
            for (int i = 0; i< resourceNodeList.size(); i++){
                JSONObject resObj = new JSONObject();

                JSONArray domainListObj = new JSONArray(); //开始组建domainList
                for (int j = 0; j<resourceNodeList.get(i).domainList.size(); j++){
                    JSONObject domainObj = new JSONObject();
                    DomainNode domainNode = resourceNodeList.get(i).domainList.get(j);

                    JSONArray identifierListObj = new JSONArray();
                    // Identifiers go into the array in list order; an empty list still produces an
                    // "identifierList" key holding [].
                    for (int k = 0; k<domainNode.identifierList.size(); k++){
                        identifierListObj.put(resourceNodeList.get(i).domainList.get(j).identifierList.get(k));
                    }

                    domainObj.put("domain", domainNode.domain);
                    domainObj.put("identifierList", identifierListObj);
                    domainListObj.put(domainObj);
                }

                resObj.put("resourceType", resourceNodeList.get(i).resourceType);
                resObj.put("domainList", domainListObj);
                resListObj.put(resObj);
            }

            // These keys are added only after the whole array is built, so an exception inside the
            // loops returns topObj without any of them.
            topObj.put("deviceSerial", deviceSerial);
            topObj.put("featureVersion", featureVersion);
            topObj.put("capcities", capcities);
            topObj.put("resourceNodeList", resListObj);
        }
        catch (JSONException e){
            e.printStackTrace();
        }

        return topObj;
    }

    public FeatureConfigInfo parseFromJSONObj(JSONObject topObj){
        try {

            // An absent key leaves the field as it was, so parsing into a reused instance keeps
            // earlier values for keys the input lacks.
            if( topObj.has("deviceSerial")){
                deviceSerial = topObj.getString("deviceSerial");
            }

            if( topObj.has("featureVersion")){
                featureVersion = topObj.getString("featureVersion");
            }

            if( topObj.has("capcities")){
                capcities = topObj.getString("capcities");
            }

            // A resource node without "domainList", or a domain without "identifierList", keeps
            // that list empty.
            if( topObj.has("resourceNodeList")){
                // The old list is replaced, not appended to; an empty resourceNodeList array
                // yields an empty list.
                resourceNodeList = new ArrayList<ResourceTypeNode>();
                JSONArray resListObj = topObj.getJSONArray("resourceNodeList");
                for (int i = 0; i< resListObj.length(); i++){
                    // getJSONObject and getJSONArray throw JSONException on a value of another
                    // type. The parse stops there, keeping the resource nodes completed before
                    // that one.
                    JSONObject resObj = resListObj.getJSONObject(i);
                    ResourceTypeNode resNode = new ResourceTypeNode();

                    if( resObj.has("resourceType")){
                        resNode.resourceType = resObj.getString("resourceType");
                    }

                    if( resObj.has("domainList")){
                        resNode.domainList = new ArrayList<DomainNode>();
                        JSONArray domainListObj = resObj.getJSONArray("domainList");
                        for (int j = 0; j < domainListObj.length(); j++){
                            JSONObject domainObj = domainListObj.getJSONObject(j);
                            DomainNode domainNode = new DomainNode();

                            if (domainObj.has("domain")){
                                domainNode.domain = domainObj.getString("domain");
                            }

                            if (domainObj.has("identifierList")){
                                domainNode.identifierList = new ArrayList<String>();
                                JSONArray identifierListObj = domainObj.getJSONArray("identifierList");
                                for (int k = 0; k < identifierListObj.length(); k++){
                                    domainNode.identifierList.add(identifierListObj.getString(k));
                                }
                            }

                            resNode.domainList.add(domainNode);
                        }
                    }

                    resourceNodeList.add(resNode);
                }
            }

        }
        catch (JSONException e){
            e.printStackTrace();
        }

        // Returns this, so a new instance can be built and parsed in one expression.
        return this;
    }

    @Override
    public String toString() {
        JSONObject topObj = toJSONObj();
        return topObj.toString();
    }
}
