/*
 * Keeps a name-to-handler map of plugins and fans lifecycle events out to every handler in it.
 * register adds or replaces an entry by key, and lookups give null or false for a missing key or
 * an empty map. Each notify method walks the map in HashMap order, which is unspecified, and an
 * exception thrown by one handler stops the handlers after it from being told.
 */
package com.jalnoren.manager;

import android.content.Intent;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 职责：插件生命周期通知中心 + 插件注册表
 * 依赖：ActivityLifecycleHandler
 */
public class PluginRegistry {

    /**
     * Public and mutable, so other classes read it directly; it is a plain HashMap with no locking
     * in this class.
     */
    public Map<String, ActivityLifecycleHandler> plugins = new HashMap<>();

    private PluginRegistry() {
    }

    private static class InstanceHolder {
        private static final PluginRegistry instance = new PluginRegistry();
    }

    public static PluginRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public ActivityLifecycleHandler getPlugin(String pluginName) {
        // The size check makes an empty map return null, the same as a missing key.
        if (plugins != null && plugins.size() > 0) {
            return plugins.get(pluginName);
        }
        return null;
    }

    public void register(String key, ActivityLifecycleHandler handler) {
        // A duplicate key replaces the earlier handler; a null handler is stored and would throw
        // once a notify loop reaches it.
        plugins.put(key, handler);
    }

    public boolean isRegistered(String pluginName) {
        // Gives the same answer as containsKey, including true for a key whose stored handler is
        // null.
        return plugins != null && plugins.size() > 0 && plugins.containsKey(pluginName);
    }

    public void notifyWelcomeScene() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onWelcomeScene();
            }
        }
    }

    public void notifyExPause() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onExPause();
            }
        }
    }

    public void notifyExResume() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onExResume();
            }
        }
    }

    public void notifyStop() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onStop();
            }
        }
    }

    public void notifyFinish() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onFinish();
            }
        }
    }

    public void notifyDestroy() {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                // Calls onDestory, spelled as the handler interface declares it.
                entry.getValue().onDestory();
            }
        }
    }

    /**
     * Every plugin receives the same request and result codes, including codes that belong to
     * other plugins.
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void notifyPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (plugins != null) {
            for (Map.Entry<String, ActivityLifecycleHandler> entry : plugins.entrySet()) {
                entry.getValue().onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
