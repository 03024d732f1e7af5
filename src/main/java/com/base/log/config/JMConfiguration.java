/*
 * Holds the analytics init values. init(cpid, gameid) creates the object, and the setters fill the
 * post URL, time URL, mask key and puid. Each setter returns the same object so calls chain, and
 * the getters read the values back. A value whose setter is never called stays null, and a setter
 * called twice keeps the last value.
 */
package com.base.log.config;

/**
 * 统计初始化参数，setter可链式调用
 */
public class JMConfiguration {

    private String cpid;
    private String gameid;
    private String puid;
    private String postUrl;
    private String timeUrl;
    private String postMaskKey;
    private String host;

    public static JMConfiguration init(String cpid, String gameid) {
        JMConfiguration configuration = new JMConfiguration();
        configuration.cpid = cpid;
        configuration.gameid = gameid;
        return configuration;
    }

    public JMConfiguration setPostUrl(String postUrl) {
        this.postUrl = postUrl;
        return this;
    }

    public JMConfiguration setTimeUrl(String timeUrl) {
        this.timeUrl = timeUrl;
        return this;
    }

    public JMConfiguration setPostMaskKey(String postMaskKey) {
        this.postMaskKey = postMaskKey;
        return this;
    }

    public JMConfiguration setPUID(String puid) {
        this.puid = puid;
        return this;
    }

    public String getCpid() {
        return cpid;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPuid() {
        return puid;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }

    public String getHost() {
        return host;
    }
}
