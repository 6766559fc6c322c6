/*
 * Wraps the camera operations of the plugin registered as PluginCamera in static calls that never
 * throw. Commands such as open, switch, close and photograph return nothing. Queries return a
 * default when no answer comes back: false for the boolean checks and -1 for the position. The
 * plugin is fetched on every call and this class keeps no camera state of its own, so the current
 * state is known only by asking the plugin through the query methods.
 */
package com.jalnoren.plugin;

import com.jalnoren.lifecycle.ActivityLifecycleHandler;
import com.jalnoren.manager.PluginRegistry;
import com.jalnoren.util.ReflectUtils;

/**
 * 相机相关
 */
public class CameraBridge extends PluginBridge {

    /*-----------------------------camera-----------------------------*/
    public static void switchCamera2(int id) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    // id is boxed to an Integer and forwarded unchanged; openCamera2 forwards its
                    // id the same way.
                    ReflectUtils.invokeMethodWithArgs(plugin, "switchCamera", new Object[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]switchCamera() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    public static boolean hasCamera2() {
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "hasCamera", new Object[0]);
                    // Falls back to result, which is still false at this point, so a null reply
                    // gives false as in the other boolean queries.
                    result = (o != null) ? ((boolean) o) : result;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]hasCamera() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    public static int getCamarePosition2() {
        // -1 is returned whenever no position comes back: the plugin is missing, the reply is null
        // or not an Integer, or an exception occurs. For example, a Long reply makes the (int)
        // cast throw ClassCastException, the catch logs it, and -1 is returned.
        Integer result = -1;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "getCamarePosition", new Object[0]);
                    // The conditional has type int, so result is re-boxed from either the unboxed
                    // reply or its own -1, and it is never null.
                    result = (o != null) ? ((int) o) : result;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]getCamarePosition() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Nothing is recorded here after opening; whether the camera is open is known only through
     * isCameraOpen2.
     */
    public static void openCamera2(int id) {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "openCamera", new Object[]{id});
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]openCamera() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * switchCamera2 does not consult this check itself, so callers who need it must call it first.
     */
    public static boolean canSwitchCamera2() {
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "canSwitchCamera", new Object[0]);
                    result = (o != null) ? ((boolean) o) : result;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]canSwitchCamera() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    public static boolean isCameraOpen2() {
        Boolean result = false;
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    Object o = ReflectUtils.invokeMethodWithArgs(plugin, "isCameraOpen", new Object[0]);
                    // Gives false both when the camera is closed and when the plugin is not
                    // registered.
                    result = (o != null) ? ((boolean) o) : result;
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]isCameraOpen() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Like the other void calls, this does nothing when the plugin is not registered.
     */
    public static void closeCamera2() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "closeCamera", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]closeCamera() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

    /**
     * Returns at once without any picture data; any value the plugin method returns is discarded.
     */
    public static void photograph2() {
        try {
            ActivityLifecycleHandler plugin = PluginRegistry.getInstance().plugins.get("com.jalnoren.plugin.camera.PluginCamera");
            if (plugin != null) {
                try {
                    ReflectUtils.invokeMethodWithArgs(plugin, "photograph", new Object[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("[PluginCamera]photograph() reflect fail!");
                }
            }
        } catch (Exception e) {
            System.err.println("[PluginCamera] instance class fail!");
            e.printStackTrace();
        }
    }

}
