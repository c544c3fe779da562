package com.alibaba.cchannel.security.encryption;

import com.alibaba.cchannel.security.encryption.blackbox.BlockBoxSecurityServiceProvider;
import com.alibaba.cchannel.security.encryption.standard.StandardSecurityServiceProvider;

import java.io.File;

/**
 * 单例，提供两种encryptionAPI：\n
 * 第一种是BlackBoxSecurityServiceProvider\n
 * 第二种是StandardSecurityServiceProvider\n
 * 前者提供MTEE的加密方式，后者提供通用（standard）的加密方式
 */
public class SecurityServiceHelper {
    private static SecurityServiceHelper instance;
    // 私钥存放位置
    private String privateKeyPath;

    // 存放两种不同安全级别的provider factory 实例
    private volatile SecurityServiceProviderFactory blockBoxFactory;
    private volatile SecurityServiceProviderFactory standardFactory;

    // 存放当前已创建的provider实例
    private volatile SecurityServiceProvider blockBoxProvider;
    private volatile SecurityServiceProvider standardProvider;

    // 静态变量：Ver匹配阈值
    private static byte conVersionThreshold = 10;

    /**
     * Gets instance. Synchronized to guarantee the thread safety.
     * 采用同步方法来单例SecurityServiceHelper
     *
     * @return the instance
     */
    public synchronized static SecurityServiceHelper getInstance() {
        if (instance == null) {
            instance = new SecurityServiceHelper();
        }
        return instance;
    }

    /**
     * Set private key path.
     * 设置私钥存放地址
     *
     * @param privateKeyPath the private key path
     */
    public void setPrivateKeyPath(String privateKeyPath) {
        this.privateKeyPath = privateKeyPath;
    }

    /**
     * Get security service provider.
     * 根据conVersion选择对应的加密方式
     *
     * @param conVersion the con version
     * @return the security service provider
     */
    public SecurityServiceProvider getSecurityServiceProvider(byte conVersion) {
        return conVersion > conVersionThreshold ?
                getBlackBoxSecurityServiceProvider() : getStandardSecurityServiceProvider();
    }

    /**
     * Get black box security service provider.
     * 获取MTEE级别的加密方法
     *
     * @return the security service provider
     */
    public SecurityServiceProvider getBlackBoxSecurityServiceProvider() {
        if (blockBoxProvider == null) {
            if (blockBoxFactory == null) {
                blockBoxFactory = new BlockBoxSecurityServiceProviderFactory();
            }
            blockBoxProvider = blockBoxFactory.create();
        }
        return blockBoxProvider;
    }

    /**
     * Get standard security service provider.
     * 获取standard级别的加密方法
     *
     * @return the security service provider
     */
    public SecurityServiceProvider getStandardSecurityServiceProvider() {
        if (standardProvider == null) {
            if (standardFactory == null) {
                standardFactory = new StandardSecurityServiceProviderFactory();
            }
            standardProvider = standardFactory.create();
        }
        return standardProvider;
    }

    /**
     * The type Standard security service provider factory.
     * 关联standard的provider的工厂类
     */
    class StandardSecurityServiceProviderFactory implements SecurityServiceProviderFactory {
        @Override
        public SecurityServiceProvider create() {
            SecurityServiceProvider standardServiceProvider = new StandardSecurityServiceProvider();
            // 初始化私钥
            if (privateKeyPath != null) {
                standardServiceProvider.initPrivateKey(new File(privateKeyPath));
            }
            return standardServiceProvider;
        }
    }

    /**
     * The type BlockBox security service provider factory.
     * 关联MTEE的provider的工厂类
     */
    class BlockBoxSecurityServiceProviderFactory implements SecurityServiceProviderFactory {
        @Override
        public SecurityServiceProvider create() {
            SecurityServiceProvider blockBoxServiceProvider = new BlockBoxSecurityServiceProvider();
            // 初始化私钥
            if (privateKeyPath != null) {
                blockBoxServiceProvider.initPrivateKey(new File(privateKeyPath));
            }
            return blockBoxServiceProvider;
        }
    }
}
