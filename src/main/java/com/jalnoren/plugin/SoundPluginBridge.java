/*
 * Wraps playback control of the plugin registered under the PluginSound class name, calling its
 * methods by name through ReflectUtils.invokeMethodWithArgs. Every method follows the same
 * pattern: it fetches the plugin from the PluginRegistry map and skips the call when the plugin is
 * absent. Failures are caught at two levels, an inner catch for the reflective call and an outer
 * one for the lookup, and are printed to standard error rather than thrown. The per-sound methods
 * pass their int through unchanged. The queries fall back to -1 for the id, 0 for a duration and
 * false for the playing state.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 描述：声音
 */
public class SoundPluginBridge extends PluginBridge {

    public static int playSound(String filePath, boolean isLoop) {
        // The value -1 is returned when the plugin is absent, when the call fails, or when the
        // plugin returns null.
        int sound_ID = -1;
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {
                try {
                    Object obj = ReflectUtils.invokeMethodWithArgs(soundPlugin, "playSound", filePath, isLoop);
                    // A non-null result must be an Integer for the int cast to unbox it. Any other
                    // type throws ClassCastException, which the inner catch handles, leaving -1.
                    sound_ID = obj != null ? (int) obj : -1;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]playSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return sound_ID;
    }

    /**
     * No result is returned, so to the caller a missing plugin and a failed call look the same.
     */
    public static void stopAllSound() {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "stopAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]stopAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * The int is boxed and passed as the only argument to the plugin's pauseSound, and nothing
     * comes back to say whether it took effect.
     */
    public static void pauseSound(int indentify) {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {

                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "pauseSound", indentify);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]pauseSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Takes no id; the plugin's pauseAllSound is called with no arguments.
     */
    public static void pauseAllSound() {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {

                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "pauseAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]pauseAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Passes soundID unchanged to the plugin's resumeSound; as in the other void methods, a
     * failure is only printed.
     */
    public static void resumeSound(int soundID) {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "resumeSound", soundID);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]resumeSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * The plugin's resumeAllSound is called with no arguments after the same fresh registry lookup
     * used by every method here.
     */
    public static void resumeAllSound() {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {

                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "resumeAllSound");
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]resumeAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }


    /**
     * Both arguments reach the plugin's changeAudioVolume in this order, id first and then volume,
     * and no range check is made on the volume here.
     */
    public static void changeAudioVolume(int sound_id, float effctSoundsVolume) {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "changeAudioVolume", sound_id, effctSoundsVolume);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]changeAudioVolume() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Passes a single int to the plugin's stopSound, the per-id counterpart of stopAllSound above.
     */
    public static void stopSound(int indentify) {
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {

                try {
                    ReflectUtils.invokeMethodWithArgs(soundPlugin, "stopSound", indentify);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]stopSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
    }

    public static float getSoundDuration(String path) {
        float duration = 0;
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {
                try {
                    Object obj = ReflectUtils.invokeMethodWithArgs(soundPlugin, "getSoundDuration", path);
                    // A null result gives 0. A non-null result must be a Float, or the cast throws
                    // and is caught, leaving 0.
                    duration = obj != null ? (float) obj : 0f;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[Sound]getSoundDuration() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return duration;
    }

    public static boolean isSoundPlaying(int indentify) {
        boolean isPlaying = false;
        try {
            ActivityLifecycleHandler soundPlugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.sound.PluginSound");
            if (soundPlugin != null) {

                try {
                    // The plugin method invoked is londSoundIsPlaying. Its result is unboxed
                    // straight to boolean, so a null return throws NullPointerException, which is
                    // caught, and false is returned.
                    isPlaying = (boolean) ReflectUtils.invokeMethodWithArgs(soundPlugin, "londSoundIsPlaying", indentify);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[londSoundIsPlaying]pauseAllSound() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[Third Login] instance class fail!");
            e.printStackTrace();
        }
        return isPlaying;
    }

}
