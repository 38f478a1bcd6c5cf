/*
 * Resolves and caches the single channel module instance. On the first getChannelModule call it
 * reads the implementing class name from manifest meta-data into a key-to-class-name map. It then
 * loads that class by reflection, calls its no-argument constructor and tells the instance its own
 * class name. Failures are logged and yield null, which is not cached, so later calls try again.
 */
package fusion.lm.means.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import fusion.lm.communal.utils.various.FLogger;
import fusion.lm.communal.utils.various.ManifestUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public class ModuleFactory {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed object
     * to other threads.
     */
    private static volatile ModuleFactory instance;
    private Map<Integer, String> supportedModules = new HashMap();

    CommonInterface channelModule;

    private ModuleFactory() {
    }
    public static ModuleFactory getInstance() {
        if (instance == null) {
            synchronized (ModuleFactory.class) {
                if (instance == null) {
                    instance = new ModuleFactory();
                }
            }
        }
        return instance;
    }

    private boolean isSupportModule(int key) {
        return supportedModules.containsKey(key);
    }

    private String getModuleName(int key) {
        if (supportedModules.containsKey(key)) {
            return supportedModules.get(key);
        }
        return null;
    }

    /**
     * Returns null in any of these cases, each logged: the key has no entry, the name is empty,
     * the class is missing, it has no accessible no-argument constructor, or the instance is not
     * an IModule. The exceptions from the last three are caught here.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T extends IModule> Object loadModule(int key) {
        Object clazz = null;
        try {
            //检测module支持
            if (!isSupportModule(key)) {
                FLogger.e("fusion_lm_sdk", "The config of the naf is not support module typeCode:" + key);
                return null;
            }

            String cName = getModuleName(key);

            if (TextUtils.isEmpty(cName)){
                FLogger.e("fusion_lm_sdk", "the module type is exist ,but the name is not find in list");
                return null;
            }
            
            Class<T> clazzTmp = (Class<T>) Class.forName(cName);
            clazz = (T) clazzTmp.getDeclaredConstructor().newInstance();
            ((IModule)clazz).setModuleName(cName);
        } catch (Exception e) {
            FLogger.Ex("fusion_lm_sdk", e);
            return null;
        }
        return clazz;
    }

    //加载第三方用户模块
    public CommonInterface getChannelModule(Context context) {
        // The map is filled only while empty, so a missing manifest entry makes every call read
        // the manifest again.
        if (supportedModules.isEmpty()) {
            loadModuleInfo(context);
        }
        if (channelModule == null) {
            CommonInterface channelModule = (CommonInterface) getInstance().loadModule(CommonInterface.MODULE_TYPE);
            this.channelModule = channelModule;
        }
        return channelModule;
    }

    private void loadModuleInfo(Context context) {
        String cName = ManifestUtil.getMetaString(context, "fusion_lm_userimp");
        if (!TextUtils.isEmpty(cName)) {
            supportedModules.put(CommonInterface.MODULE_TYPE, cName);
            FLogger.d("fusion_lm_sdk", "Cur Supported Module type: " + CommonInterface.MODULE_TYPE + ", name:" + cName);
        }else{
            FLogger.w("fusion_lm_sdk", "meta naf_userimp has not declare in manifest ? ");
        }
    }
    
}
