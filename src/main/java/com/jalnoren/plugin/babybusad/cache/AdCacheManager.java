package com.jalnoren.plugin.babybusad.cache;

import android.text.TextUtils;

import com.jalnoren.app.AppConfig;
import com.jalnoren.util.FileUtils;
import com.jalnoren.util.KeychainStore;
import com.jalnoren.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * 主要用来管理 BB 广告用到的缓存文件
 */
public class AdCacheManager {

    /**
     * The three maps are static, so every caller shares one copy of each cache. Each stays null
     * until its load method succeeds.
     */
    private static AdCacheManager instance;
    public static HashMap<String, String> zmtCache;
    public static HashMap<String, String> blistCache;
    public static HashMap<String, String> ggCache;

    /**
     * Paths are fixed when the singleton is built, from the value AppConfig.cachePath has at that
     * moment.
     */
    private String zmtPath = AppConfig.cachePath + "zmt";
    private String ggPath = AppConfig.cachePath + "gg";
    private String blistPath = AppConfig.cachePath + "blist";

    private AdCacheManager() {
    }

    public static AdCacheManager getInstance() {
        if (instance == null) {
            synchronized (AdCacheManager.class) {
                // The second null check, inside the lock, stops two threads that both passed the
                // first check from each building an instance.
                if (instance == null) {
                    instance = new AdCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 根据 key 获取 value
     *
     * @param key   key
     * @param cache 缓存对象
     * @return value
     */
    private String getValue(String key, HashMap<String, String> cache) {
        // A null or empty key, an unloaded cache or a missing entry all give "". Callers cannot
        // tell an absent key from a stored empty string.
        if (!TextUtils.isEmpty(key) && cache != null) {
            String value = cache.get(key);
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    /**
     * 添加数据到缓存，并保存到文件
     *
     * @param key   key
     * @param value value
     * @param path  缓存文件路径
     * @param cache 缓存对象
     */
    private void putAndPersist(String key, String value, String path, HashMap<String, String> cache) {
        // Puts into a cache that has not been loaded yet are dropped without any log.
        if (cache != null) {
            try {
                // The map changes before the file write. If the write throws, the new entry stays
                // in memory while the file keeps its old contents.
                cache.put(key, value);
                KeychainStore store = KeychainStore.getInstance();
                store.writeMapFile(path, cache);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
    }

    /**
     * 从缓存中删除数据，并保存到文件
     *
     * @param key   key
     * @param path  缓存文件路径
     * @param cache 缓存对象
     */
    private boolean removeAndPersist(String key, String path, HashMap<String, String> cache) {
        try {
            String value = cache.remove(key);
            // The file is rewritten only when the key was present. The method returns false for an
            // absent key or on any failure.
            if (value != null) {
                KeychainStore store = KeychainStore.getInstance();
                store.writeMapFile(path, cache);
                return true;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        return false;
    }

    /**
     * 从文件中加载数据到缓存中，文件不存在时新建空文件
     *
     * @param fileName 文件名
     * @param path     文件路径
     * @return 缓存对象
     * @throws IOException
     * @throws XmlPullParserException
     */
    private HashMap<String, String> loadMap(String fileName, String path) throws IOException, XmlPullParserException {
        HashMap<String, String> cache;
        // Existence is checked by name under cachePath, while reads and writes use the full path.
        // Both must name the same file.
        if (!FileUtils.fileExists(AppConfig.cachePath, fileName)) {
            cache = new HashMap<>();
            new File(path).getParentFile().mkdirs();
            KeychainStore store = KeychainStore.getInstance();
            // A missing file is created empty, so the next load reads it instead of creating it
            // again.
            store.writeMapFile(path, cache);
        } else {
            cache = KeychainStore.getInstance().readMapFile(path);
        }
        return cache;
    }

    /**
     * 删除 zmt 缓存文件
     */
    public void deleteZmtFile() {
        Logger.logError("删除zmt文件");
        FileUtils.deleteFileIfExists(zmtPath);
    }

    /**
     * 加载 zmt 文件
     */
    public void loadZmtFile() {
        try {
            zmtCache = loadMap("zmt", zmtPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("zmt 文件异常");
            deleteZmtFile();
        }
    }

    /**
     * 根据key获取 zmt 缓存
     *
     * @param key key
     * @return value
     */
    public String getZmtValue(String key) {
        return getValue(key, zmtCache);
    }

    /**
     * 添加 value 到 zmt 缓存，并保存文件
     *
     * @param key   key
     * @param value value
     */
    public void putZmtValue(String key, String value) {
        putAndPersist(key, value, zmtPath, zmtCache);
    }

    /**
     * 根据key从 zmt 中删除数据，并保存文件
     *
     * @param key key
     */
    public boolean removeZmtValue(String key) {
        return removeAndPersist(key, zmtPath, zmtCache);
    }

    /**
     * 删除 gg 文件
     */
    public void deleteGgFile() {
        Logger.logError("删除gg文件");
        FileUtils.deleteFileIfExists(ggPath);
    }

    /**
     * 加载 gg 文件
     */
    public void loadGgFile() {
        try {
            ggCache = loadMap("gg", ggPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("gg 文件异常");
            deleteGgFile();
        }
    }

    /**
     * 根据key获取 gg 缓存
     *
     * @param key key
     * @return value
     */
    public String getGgValue(String key) {
        return getValue(key, ggCache);
    }

    /**
     * 添加 value 到 gg 缓存，并保存文件
     *
     * @param key   key
     * @param value value
     */
    public void putGgValue(String key, String value) {
        putAndPersist(key, value, ggPath, ggCache);
    }

    /**
     * 删除 blist 文件
     */
    public void deleteBlistFile() {
        Logger.logError("删除blist文件");
        FileUtils.deleteFileIfExists(blistPath);
    }

    /**
     * 加载 blist 文件
     */
    public void loadBlistFile() {
        try {
            blistCache = loadMap("blist", blistPath);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.logError("blist 文件异常");
            deleteBlistFile();
        }
    }

    /**
     * 根据key获取 blist 缓存
     *
     * @param key key
     * @return value
     */
    public String getBlistValue(String key) {
        return getValue(key, blistCache);
    }

    /**
     * 添加 value 到 blist 缓存，并保存文件
     *
     * @param key   key
     * @param value value
     */
    public void putBlistValue(String key, String value) {
        putAndPersist(key, value, blistPath, blistCache);
    }

    /**
     * 根据key从 blist 中删除数据，并保存文件
     *
     * @param key key
     */
    public boolean removeBlistValue(String key) {
        return removeAndPersist(key, blistPath, blistCache);
    }

}
