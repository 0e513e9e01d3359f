package com.gardavio.common.tools.config;

import com.gardavio.common.tools.conv.Coded;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * <code>Resource</code>提供方便的资源文件读取
 * 
 * <p>
 * 基于java.util.ResourceBundle。
 * </p>
 * 
 */
public class Resource {

    private String rsFile;

    private ResourceBundle resource;

    /**
     * 构建一个指定资源文件名的文件。
     * 
     * @param resourceFile 资源文件名（不带后缀）
     */
    public Resource(String resourceFile) {
        resource = ResourceBundle.getBundle(resourceFile);
        rsFile = resourceFile;
    }

    /**
     * 构建一个指定资源文件名的文件。
     * 
     * @param resourceFile 资源文件名（不带后缀）
     * @param locale 地区
     */
    public Resource(String resourceFile, Locale locale) {
        resource = ResourceBundle.getBundle(resourceFile, locale);
        rsFile = resourceFile;
    }

    /**
     * 按键名返回资源文件中相应的值。
     * 
     * @param key 键名
     * @param subs 替代键值中的替代符号
     * @return String 读取的键值对
     * @throws IOException
     */
    public String getResource(String key, String[] subs) throws IOException {
        try {
            // The stored text is decoded from ISO8859-1 and then passed through MessageFormat, so
            // single quotes in values must be doubled to appear literally.
            return MessageFormat.format(Coded.getDecode(resource.getString(key), "ISO8859-1"), (Object[]) subs);
        } catch (MissingResourceException mre) {
            // A missing key is reported as a missing config file. The bundle itself was already
            // located in the constructor, which throws MissingResourceException if it is absent.
            String msg = "Config file [" + rsFile + "] not found";
            throw new IOException(msg);
        }
    }

    /**
     * 按键名返回资源文件中相应的值。
     * 
     * @param key 键名
     * @return String 读取的键值对
     * @throws IOException
     */
    public String getResource(String key) throws IOException {
        return getResource(key, null);
    }

    /**
     * 按键名返回资源文件中相应的值。
     * 
     * @param c
     * @param key
     * @return String
     */
    public static String load(String c, String key) {
        Resource res = new Resource(c);
        String r;
        try {
            r = res.getResource(key);
        } catch (IOException ioe) {
            // A missing key gives null, so callers can tell it from a real entry.
            r = null;
        }
        return r;
    }

    /**
     * 从资源文件中解析出配置属性
     * 
     * @param c
     * @return 配置属性
     */
    public static Properties load(String c) {
        // Keys and values are both decoded from ISO8859-1. getKeys also yields keys inherited from
        // parent bundles.
        Properties p = new Properties();
        ResourceBundle r = ResourceBundle.getBundle(c);
        Enumeration e = r.getKeys();
        String key = "";
        while (e.hasMoreElements()) {
            key = (String) e.nextElement();
            p.setProperty(Coded.getDecode(key, "ISO8859-1"), Coded
                    .getDecode(r.getString(key), "ISO8859-1"));
        }
        return p;
    }

}
