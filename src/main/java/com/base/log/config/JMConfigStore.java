/*
 * Singleton configuration store that init fills from a JMConfiguration and that then serves those
 * values through the ConfigProvider getters. init must run before the getters are used, since
 * until then the id fields are empty strings and the URLs and mask key are null. During init a
 * blank puid falls back to Puid.getPuid, and the host gets a default value and a trailing slash.
 * Debug and offline modes are fixed off, and the app key and secret getters return null.
 */
package com.base.log.config;

import android.content.Context;

import com.base.id.Puid;
import com.base.log.config.provider.ConfigProvider;
import com.base.util.DebugInfoUtil;
import com.base.util.StringUtil;

/**
 * 配置参数对象
 */
public class JMConfigStore implements ConfigProvider {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final JMConfigStore instance = new JMConfigStore();
    private String cpid = "";
    private String gameid = "";
    private String host = "";
    private String puid = "";
    private long timestamp = -1L;

    private String postUrl;
    private String timeUrl;

    private String postMaskKey;


    public static JMConfigStore getInstance() {
        return instance;
    }

    public void init(Context context, JMConfiguration config) {
        this.puid = config.getPuid();
        // A configured puid wins; only a blank one is replaced by the device-derived id.
        if (StringUtil.isBlank(this.puid)) {
            this.puid = Puid.getPuid(context);
        }
        this.postUrl = config.getPostUrl();
        this.timeUrl = config.getTimeUrl();
        this.postMaskKey = config.getPostMaskKey();
        this.host = config.getHost();
        // Default host used when the configuration leaves it blank.
        if (StringUtil.isBlank(this.host)) {
            this.host = "https://api.gateway.example/prod/";
        }
        // Ensures a trailing slash so relative paths can be appended directly, e.g. a host ending
        // in "prod" becomes "prod/", while one already ending in "/" is left as is.
        if (!this.host.endsWith("/")) {
            this.host = this.host + "/";
        }
        this.cpid = config.getCpid();
        this.gameid = config.getGameid();
        DebugInfoUtil.init(context);
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public String getCpid() {
        return this.cpid;
    }

    @Override
    public String getGameid() {
        return gameid;
    }

    @Override
    public String getPuid() {
        return puid;
    }

    @Override
    public String getHost() {
        return host;
    }

    @Override
    public String getAppSecret() {
        return null;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getPostUrl() {
        return postUrl;
    }

    @Override
    public String getTimeUrl() {
        return timeUrl;
    }

    public String getPostMaskKey() {
        return postMaskKey;
    }


    @Override
    public boolean isOffline() {
        return false;
    }
}
