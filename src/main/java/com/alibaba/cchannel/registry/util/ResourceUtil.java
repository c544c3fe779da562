/*
 * Converts registry Resource objects of the HSF or HTTP kind to and from org.json text, and to and
 * from UTF-8 bytes. Every encoding path ends in resourceToJSONObject, which writes the fields for
 * the resource's kind and then the common ones. Every decoding path ends in JSONObjectToService,
 * which picks the subclass from the resourceType key and reads the same keys back. The list and
 * map forms wrap single objects in a JSON array. JSON errors are rethrown as
 * IllegalStateException.
 */
package com.alibaba.cchannel.registry.util;

import com.alibaba.cchannel.registry.metainfo.Domain;
import com.alibaba.cchannel.registry.metainfo.HsfResource;
import com.alibaba.cchannel.registry.metainfo.HttpMethod;
import com.alibaba.cchannel.registry.metainfo.HttpResource;
import com.alibaba.cchannel.registry.metainfo.HttpTarget;
import com.alibaba.cchannel.registry.metainfo.Param;
import com.alibaba.cchannel.registry.metainfo.Resource;
import com.alibaba.cchannel.registry.metainfo.ResourceType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ResourceUtil {
    /**
     * These constants are the JSON key names shared by the encoder and the decoder. Renaming one
     * changes the stored format, and text written earlier would then fail to parse. Inside each
     * param object the keys are the plain "name" and "type".
     */
    private static final String interfaceName = "interfaceName";
    private static final String methodName = "methodName";
    private static final String port = "port";
    private static final String resourceId = "resourceId";
    private static final String ip = "ip";
    private static final String version = "version";
    private static final String created = "created";
    private static final String params = "params";
    private static final String paramName = "name";
    private static final String paramType = "type";
    private static final String timeout = "timeout";
    private static final String retry = "retry";
    private static final String tps = "tps";
    private static final String rps = "rps";
    private static final String resourceType = "resourceType";
    private static final String isSecure = "isSecure";
    private static final String resourceName = "resourceName";
    private static final String domain = "domain";
    private static final String httpMethod = "httpMethod";
    private static final String httpTarget = "httpTarget";
    private static final String isByte = "isByte";
    private static final String url = "url";
    private static final Charset utf8 = Charset.forName("utf-8");

    public static byte[] toByte(Resource resource) {
        // Rejecting null here gives a clear message; otherwise resourceToJSONObject would fail on
        // getResourceType with a bare NullPointerException.
        if (resource == null) {
            throw new IllegalArgumentException("resource can not be null");
        }

        return resourceToString(resource).getBytes(utf8);
    }

    public static Resource toResource(byte[] bytes) {
        // Uses the same UTF-8 charset as toByte, so non-ASCII names and URLs survive a byte round
        // trip.
        return stringToResource(new String(bytes, utf8));
    }

    /**
     * convert json array string to resources keyed by resource id
     *
     * @return the resources
     */
    public static Map<Integer, Resource> stringToResources(String string) {
        // Keys come from each element's resourceId, so duplicates collapse. For example, two
        // elements that both have resourceId 1 yield a map of size 1 that holds the later element.
        // An array element that is not an object fails the cast with ClassCastException, which is
        // not wrapped.
        Map<Integer, Resource> services = new HashMap<Integer, Resource>();
        try {
            JSONArray array = new JSONArray(string);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = (JSONObject) array.get(i);
                Resource resource = JSONObjectToService(json);
                services.put(resource.getResourceId(), resource);
            }
            return services;
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
    }

    public static Resource stringToResource(String string) {
        try {
            JSONObject json = new JSONObject(string);
            return JSONObjectToService(json);
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
    }

    /**
     * The keys httpTarget, ip, port and params are optional. Every other key read here is
     * required: getString, getInt and the like throw JSONException when it is absent, and that
     * surfaces as IllegalStateException.
     */
    private static Resource JSONObjectToService(JSONObject json) {
        try {
            String rType = json.getString(ResourceUtil.resourceType);
            // An unknown type name makes valueOf throw IllegalArgumentException. That exception is
            // not caught below, so it reaches the caller unwrapped.
            ResourceType rt = ResourceType.valueOf(rType);
            Resource resource;
            switch (rt) {
                case HSF: {
                    HsfResource hsfResource = new HsfResource();
                    hsfResource.setInterfaceName(json.getString(interfaceName));
                    hsfResource.setMethodName(json.getString(methodName));
                    hsfResource.setResourceType(rt);
                    hsfResource.setSecure(json.getBoolean(isSecure));
                    resource = hsfResource;
                    break;
                }
                case HTTP: {
                    HttpResource httpResource = new HttpResource();
                    httpResource.setHttpMethod(HttpMethod.valueOf(json.getString(httpMethod)));
                    // resourceToJSONObject puts getHttpTarget even when it is null, and org.json's
                    // put drops a key whose value is null. This check keeps such a resource
                    // readable, and the target then stays unset.
                    if (json.has(httpTarget)) {
                        String target = json.getString(httpTarget);
                        httpResource.setHttpTarget(HttpTarget.valueOf(target));
                    }
                    httpResource.setByte(json.getBoolean(isByte));
                    httpResource.setUrl(json.getString(url));
                    resource = httpResource;
                    break;
                }
                default: {
                    throw new IllegalStateException("convert resource error");
                }
            }
            // Domain, like HttpMethod and HttpTarget, is rebuilt with valueOf. The encoder must
            // therefore have written the enum's constant name as the string.
            resource.setDomain(Domain.valueOf(json.getString(domain)));
            resource.setResourceId(json.getInt(resourceId));
            resource.setResourceName(json.getString(resourceName));
            resource.setVersion(json.getString(version));
            // ip and port are optional for the same reason as httpTarget: a null value passed to
            // put is not written.
            if (json.has(ip)) {
                resource.setIp(json.getString(ip));
            }
            if (json.has(port)) {
                resource.setPort(json.getInt(port));
            }
            resource.setCreated(json.getLong(created));
            if (json.has(params)) {
                JSONArray array = json.getJSONArray(params);
                resource.setParams(toParams(array));
            }
            // The type is set on every resource here, which covers HTTP; the HSF branch had
            // already set it.
            resource.setResourceType(rt);
            resource.setRetry(json.getInt(retry));
            resource.setRps(json.getInt(rps));
            resource.setTimeout(json.getLong(timeout));
            resource.setTps(json.getInt(tps));
            return resource;
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
    }

    public static String resourceToString(Resource resource) {
        return resourceToJSONObject(resource).toString();
    }

    /**
     * Keeps the array order. A param without a name or type key keeps that property unset instead
     * of failing.
     */
    private static List<Param> toParams(JSONArray array) {
        List<Param> params = new ArrayList<Param>();
        try {
            for (int i = 0; i < array.length(); i++) {
                Param p = new Param();
                JSONObject jp = (JSONObject) array.get(i);
                if (jp.has(paramName)) {
                    String name = jp.getString(paramName);
                    p.setName(name);
                }
                if (jp.has(paramType)) {
                    String type = jp.getString(paramType);
                    p.setType(type);
                }
                params.add(p);
            }
            return params;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A null name or type is dropped by put, and toParams accepts the gap. A null element in the
     * list throws, and that is wrapped like any other failure.
     */
    private static JSONArray paramsToJSONObject(List<Param> params) {
        JSONArray array = new JSONArray();
        try {
            for (Param param : params) {
                JSONObject p = new JSONObject();
                p.put(paramName, param.getName());
                p.put(paramType, param.getType());
                array.put(p);
            }
            return array;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }


    /**
     * The resource's type must match its class, or the cast in the matching case throws
     * ClassCastException. Enum values are put as objects, so their text form is whatever org.json
     * writes for them, and the decoder reads it back with valueOf.
     */
    private static JSONObject resourceToJSONObject(Resource resource) {
        try {
            JSONObject json = new JSONObject();
            ResourceType rt = resource.getResourceType();
            switch (rt) {
                case HSF: {
                    HsfResource hsf = (HsfResource) resource;
                    json.put(interfaceName, hsf.getInterfaceName());
                    json.put(methodName, hsf.getMethodName());
                    json.put(isSecure, hsf.isSecure());
                    break;
                }
                case HTTP: {
                    HttpResource http = (HttpResource) resource;
                    json.put(httpMethod, http.getHttpMethod());
                    json.put(httpTarget, http.getHttpTarget());
                    json.put(isByte, http.isByte());
                    json.put(url, http.getUrl());
                    break;
                }
                default: {
                    throw new IllegalStateException("can't convert resourceType");
                }
            }
            json.put(domain, resource.getDomain());
            json.put(resourceId, resource.getResourceId());
            json.put(resourceName, resource.getResourceName());
            json.put(resourceType, resource.getResourceType());
            json.put(version, resource.getVersion());
            json.put(created, resource.getCreated());

            json.put(ip, resource.getIp());
            json.put(port, resource.getPort());

            // A null list writes no params key, and decoding then leaves params unset. An empty
            // list writes [] and reads back as an empty list, so null and empty stay distinct.
            if (resource.getParams() != null) {
                json.put(params, paramsToJSONObject(resource.getParams()));
            }

            json.put(timeout, resource.getTimeout());
            json.put(retry, resource.getRetry());
            json.put(rps, resource.getRps());
            json.put(tps, resource.getTps());

            return json;
        } catch (JSONException e) {
            throw new IllegalStateException("parse json error : ", e);
        }
    }

    /**
     * The array keeps the list's order, so the same list always serialises to the same element
     * order.
     */
    public static String resourcesToString(List<Resource> resources) {
        JSONArray array = new JSONArray();
        for (Resource s : resources) {
            JSONObject json = resourceToJSONObject(s);
            array.put(json);
        }
        return array.toString();
    }

    /**
     * Map keys are not written; only the values are. Element order follows the HashMap's iteration
     * order. stringToResources rebuilds the keys from each resourceId, so a key that differs from
     * its resource's id is not preserved.
     */
    public static String resourcesToString(Map<Integer, Resource> resources) {
        JSONArray array = new JSONArray();
        for (Map.Entry<Integer, Resource> entry : resources.entrySet()) {
            array.put(resourceToJSONObject(entry.getValue()));
        }
        return array.toString();
    }
}
