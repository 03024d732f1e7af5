/*
 * Interface that supplies the analytics settings: ids, host, keys, post and time URLs, and debug
 * and offline flags.
 */
package com.base.log.config.provider;

/**
 * 统计配置的提供者
 */
public interface ConfigProvider {

    boolean isDebug();

    String getCpid();

    String getGameid();

    String getPuid();

    String getHost();

    String getAppSecret();

    String getAppKey();

    String getPostUrl();

    String getTimeUrl();

    boolean isOffline();
}
