/*
 * Resolves folders on external storage and the app's cache directories, and reads and writes small
 * data files there. initCacheDirPath points INFO_DIR at the cache directory chosen by
 * getCacheDirectory, and the INIT.DAT, UTMA.DAT and USER.DAT accessors build their paths from
 * INFO_DIR, so it should run before them; getUserInfo calls it itself. Text is written through
 * writeString, which stores AesUtil.getEncString output, and read back through readString, which
 * applies getDesString. APK, icon and photo paths depend on mRootDir, the "lm" folder on external
 * storage, which the path getters create on demand through initDirector.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.lm.sdk.entry.Game;
import cn.lm.sdk.entry.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/** 文件操作工具类 */
public class FileUtil {
    public static final   String TAG           = "FileUtil";
    /**
     * Holds the "lm" folder under external storage, and stays null until initDirector runs with
     * storage mounted; each path getter calls initDirector again while it is null.
     */
    private static        File   mRootDir      = null;                          // 根目录
    public static final   String DOWNLOAD_DIR  = "lm";                      // 目录
    public static final   String CACHE_DIR     = "cache";                      // 目录
    /**
     * Starts as "/Android/data/lm/" and is replaced by initCacheDirPath with the absolute cache
     * directory; the trailing slash lets callers append a file name directly, as in INFO_DIR +
     * LM_INIT_DATA.
     */
    public static         String INFO_DIR      = File.separator + "Android/data/" + DOWNLOAD_DIR + "/";
    public static final   String LM_USERINF_NEW = "USER.DAT";
    private static final String LM_INIT_DATA = "INIT.DAT"; // 初始化数据
    public static final String LM_UTMA_INF = "UTMA.DAT";

    public FileUtil() {
    }

    /**
     * 检查SDCARD
     * @return
     */
    private static boolean sdcardAvailable() {
        try {
            // Only the MEDIA_MOUNTED state counts, so a read-only mount returns false; an
            // exception from the check also returns false.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                return true;
            }
            Logger.d(TAG, "SDCard无法正常使用...");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 初始化文件夹
     *
     * @param path
     * @return
     */
    private static boolean init(String path){
        try {
            Logger.d(TAG,"fileName ="+path);
            // Keeps everything up to and including the last "/", for example "/x/cache/INIT.DAT"
            // gives the directory "/x/cache/"; exceptions are printed and swallowed, and callers
            // in this class ignore the result.
            File dirs = new File(path.substring(0, path.lastIndexOf("/") + 1));
            if (!dirs.exists() || !dirs.isDirectory())
                dirs.mkdirs();
            File newfile = new File(path);
            // An empty file is created when missing, so readString, which calls this first, can
            // open the file without a not-found error and reads "" from it.
            if (!newfile.exists() && !newfile.isFile())
                newfile.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void initCacheDirPath(Context context) {
        // A null folder name makes getCacheDirectory try getExternalCacheDir first; the last
        // fallback in that chain always builds a File, so getAbsolutePath has a value to work on.
        INFO_DIR = getCacheDirectory(context, null).getAbsolutePath().toString() + "/";
    }

    /**
     * 查看文件是否存在
     *
     * @param fullfilename
     * @return true存在,false不存在
     */
    public boolean exists(String fullfilename) {
        try {
            File f = new File(fullfilename);
            // Directories give false; only an existing regular file counts.
            return (f.exists() && f.isFile());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文件重命名
     *
     * @param filePathname ABC_temp.jar 将ABC_temp.jar改为ABC.jar
     * @return 改名成功返回全路径名称，否则为null
     */
    public String rename(String filePathname) {
        try {
            File file = new File(filePathname);
            if (file.exists() && file.isFile()) {
                Logger.d(TAG, "修改前文件名称是：" + file.getName());
                // Every "_temp" in the whole path is removed, not only in the file name; for
                // example "/d/ABC_temp.jar" becomes "/d/ABC.jar".
                String newPath = filePathname.replace("_temp", "");
                Logger.d(TAG, "newPath=" + newPath);
                File newFile = new File(newPath);
                Logger.d(TAG, "修改后文件名称是：" + newFile.getName());
                // renameTo reports failure by returning false rather than throwing, and that case
                // ends in the null return below.
                if(file.renameTo(newFile)){
                    Logger.d(TAG, "修改成功!");
                    return newFile.getPath();
                }else{
                    Logger.d(TAG, "修改失败!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 安装文件
     *
     * @param file 安装文件
     */
    public static void installPackage(Context context, File file) {
        Logger.d("安装包 ---> " + file);
        if (context != null && file != null) {
            // ACTION_VIEW with the package-archive MIME type passes the file to the system
            // installer; FLAG_ACTIVITY_NEW_TASK allows starting it from a context that is not an
            // Activity.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 判断sd卡是否挂载
     *
     * @return true or false
     */
    public static boolean isMounted() {
        // Same test as sdcardAvailable but without logging or exception handling.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return false;
        return true;
    }

    /**
     * 判断指定文件apk是否存在
     *
     * @param apkFile 指定文件或目录
     * @return true 存在,false 不存在
     */
    public static boolean isApkFileexists(File apkFile) {
        if(apkFile == null)
            return false;

        // The suffix test is case-sensitive, so "game.APK" returns false.
        if (apkFile.exists() && apkFile.isFile() && apkFile.getName().endsWith(".apk"))
            return true;   // 文件存在
        return false;
    }

    /**
     * 获取apk存储路径
     *
     * @param url 下载地址
     * @return 存储路径
     */
    public static File getSavedApkFile(Game game, String url) {
        String state = Environment.getExternalStorageState();

        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }// 没有SD卡

        // Creates the root on demand; a null result here means storage was not mounted when
        // initDirector ran.
        if (mRootDir == null) {
            FileUtil.initDirector();
            if (mRootDir == null) {
                return null;
            } // 没有创建目录
        }
        if(null == game || null == url || url.equals("")){
            return null;
        }
        // 创建apk目录
        File apkDir = new File(mRootDir, game.name);
        // Canonical paths resolve "..", so a game name that climbs out of the root is rejected
        // before any folder is made.
        if (!isWithinDir(mRootDir, apkDir)) {
            Logger.d(TAG, "apk目录不在根目录内------------" + game.name + "|");
            return null;
        }
        // An existing directory is reused; when the path is missing or is a plain file, a
        // single-level mkdir must succeed or null is returned.
        if ((!apkDir.exists() || apkDir.isFile()) && !apkDir.mkdir()) {
            String error = "创建apk目录失败------------" + game.name + "|";
            Logger.d(error);
            return null;
        }// 没有创建目录
        // 获取apk名称
        String apkName = "";
        String[] split = url.split("/");
        // Splitting a URL made only of slashes, such as "///", gives an empty array, and then no
        // file name can be taken.
        if(split == null || split.length == 0){
            return null;
        }
        Logger.d(TAG,"url = "+url);
        Logger.d(TAG,"split = "+split);
        apkName = split[split.length - 1];
        int indexOf = apkName.lastIndexOf(".");
        // Only the last extension is stripped; for example url ".../game.v2.apk" with id 7 and
        // name "X" gives "game.v2_7_X__.apk", and a segment with no dot is kept whole.
        apkName = (indexOf < 0 ? apkName : apkName.substring(0, indexOf)) +"_"+ game.id + "_" + game.name + "__.apk";
        File apkFile = new File(apkDir, apkName + "");
        // Applies the same containment rule to the final file, whose name is built from the URL
        // segment and game.name.
        if (!isWithinDir(apkDir, apkFile)) {
            Logger.d(TAG, "apk文件不在apk目录内------------" + apkName + "|");
            return null;
        }
        return apkFile;
    }

    /**
     * Compares canonical paths; the target counts as inside when it equals the base or starts with
     * the base plus a separator, so "/s/lm2" is not inside "/s/lm". An IOException returns false.
     */
    private static boolean isWithinDir(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void initDirector() {
        Logger.d("init director");
        String state = android.os.Environment.getExternalStorageState();
        // 判断SD卡是否可用
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            Logger.d("sdcard not mounted---------------");
            Log.d("wy", "sdcard not mounted -----------");
            return;
        }// 没有SD卡

        // mRootDir is set before the mkdir, so after this call it is non-null whenever storage is
        // mounted, whether or not the folder could be created.
        mRootDir = new File(Environment.getExternalStorageDirectory(), DOWNLOAD_DIR);
        if ((!mRootDir.exists() || mRootDir.isFile()) && !mRootDir.mkdir()) {
            Logger.d("创建sample目录失败");
            return;
        }// 没有创建目录

        // 创建缓存目录
        File cacheDir = new File(mRootDir, CACHE_DIR);
        if ((!cacheDir.exists() || cacheDir.isFile()) && !cacheDir.mkdir()) {
            Logger.d("创建cache目录失败");
            return;
        }// 没有创建目录
    }

    public static File getIconSavedFile(int userId,
                                        String filenameOrUrl) {
        if (!isMounted())
            return null;
        if (filenameOrUrl == null)
            return null;
        if (mRootDir == null) {
            FileUtil.initDirector();
            if (mRootDir == null) {
                return null;
            } // 没有创建目录
        }

        // The icon folder is taken from INFO_DIR, not mRootDir; mRootDir only decides whether a
        // path is returned, and the file itself is not created. For example, userId 5 and
        // ".../p/a.png" give INFO_DIR/cache/_5_a.png.
        File cacheDir = new File(INFO_DIR, CACHE_DIR);
        String iconName = "_" + userId + "_"+ filenameOrUrl.substring(filenameOrUrl.lastIndexOf("/") + 1);
        return new File(cacheDir, iconName);
    }

    public static String getAccountPhotoPath(String portraitUrl) {
        if (!isMounted())
            return null;

        if (portraitUrl == null)
            return null;

        if (mRootDir == null) {
            FileUtil.initDirector();
            if (mRootDir == null) {
                return null;
            } // 没有创建目录
        }

        String portraitName = portraitUrl.substring(portraitUrl.lastIndexOf("/") + 1);
        return mRootDir + "/" + CACHE_DIR + "/" + portraitName;
    }

    /**
     * 从绝对路径中取文件名
     *
     * @param path 绝对路径
     * @return 文件名
     */
    public static String getFileName(String path) {
        if (StrUtil.isNullOrEmpty(path))
            return "";
        // Without a separator, index -1 + 1 = 0 returns the whole path.
        return path.substring(path.lastIndexOf(File.separator) + 1);
    }

    /**
     * Overwrites the file (append false) with getEncString output and returns false when storage
     * is not mounted or writing throws; a failed close still returns true.
     */
    public static boolean writeString(String str, String fileName) {
        if (!sdcardAvailable())
            return false;
        FileWriter fw = null;
        init(fileName);
        try {
            fw = new FileWriter(new File(fileName), false);
            AesUtil util = new AesUtil();
            fw.write(util.getEncString(str));
            fw.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    fw = null;
                }
            }
        }
        return true;
    }

    public static String readString(String fileName) {
        if (!sdcardAvailable())
            return null;
        BufferedReader bfin = null;
        String strRead = null;
        // The init call creates a missing file, so reading an absent path yields "" and leaves an
        // empty file behind.
        init(fileName);
        try {
            bfin = new BufferedReader(new FileReader(new File(fileName)));
            StringBuffer sb = new StringBuffer();
            String buf = null;
            // readLine drops line terminators, so multi-line content is joined into one string
            // before decoding.
            while ((buf = bfin.readLine()) != null) {
                sb.append(buf);
            }
            strRead = sb.toString();
            if (null != strRead && !strRead.equals("")) {
                AesUtil util = new AesUtil();
                // An empty file skips decoding and returns ""; if getDesString throws, strRead
                // still holds the undecoded text and that is returned.
                strRead = util.getDesString(strRead);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != bfin) {
                try {
                    bfin.close();
                    bfin = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    bfin = null;
                }
            }
        }
        return strRead;
    }

    /**
     * 保存初始化数据
     *
     * @param context
     */
    public static void saveInitData(Context context, String str) {
        if (sdcardAvailable()) {
            if (!writeString(str,  INFO_DIR + LM_INIT_DATA)) {
                Logger.d("init save data faile");
            }
        } else {
            Logger.d("init save data faile no sd");
        }
    }

    /**
     * 获取初始化数据
     *
     * @param context
     * @return
     */
    public static String getInitData(Context context) {
        if (sdcardAvailable()) {
            String userFilePath = INFO_DIR + LM_INIT_DATA;
            File file = new File(userFilePath);
            // Returns "" for a missing file here instead of letting readString's init create one.
            if (!file.exists() || !file.isFile())
                return "";
            return FileUtil.readString(userFilePath);
        } else {
            Logger.d("init save data faile no sd");
        }
        return "";
    }

    /**
     * 获取用户文件
     *
     * @param context
     * @return
     */
    public static UserInfo getUserInfo(Context context) {
        // Runs before the mount check, so INFO_DIR is updated even when this method returns null.
        initCacheDirPath(context);
        String lmInfo = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + File.separator
                + "lm_user_info.properties";
        if (!sdcardAvailable()) {
            return null;
        }
        UserInfo userInfo = null;
        // A properties file under the package-named folder at the storage root takes precedence
        // over USER.DAT in INFO_DIR.
        if (new File(lmInfo).exists()) {
            // 读sd卡配置文件
            userInfo = UserFileUtil.getInstance(lmInfo).getUser(context);
        } else {
            Logger.d("新版公共用户数据");
            String userFilePath = INFO_DIR + LM_USERINF_NEW;
            File file = new File(userFilePath);
            if (!file.exists())
                return null;//是否要考虑distributor跟channel的数据
            UserFileUtil userFileUtil = UserFileUtil.getInstance(userFilePath);
            userInfo = userFileUtil.getUserNew(context);
        }
        return userInfo;
    }

    /**
     * 获取utma数据
     *
     * @param context
     * @return
     */
    public static String getUtmaInfo(Context context) {
        if (!sdcardAvailable()) {
            return null;
        }
        String userFilePath = INFO_DIR + LM_UTMA_INF;
        File file = new File(userFilePath);
        // Unlike getInitData, a missing file gives null rather than "".
        if (!file.exists())
            return null;
        String fileUtm = FileUtil.readString(userFilePath);
        return fileUtm;
    }

    /**
     * 保存utma数据到sd卡
     *
     * @param str
     */
    public static void saveUtmaInfo(Context context, String str) {
        try {
            if (!sdcardAvailable()) {
                return;
            }
            String userFilePath = INFO_DIR + LM_UTMA_INF;
            File infoDir = new File(INFO_DIR);
            if (infoDir.exists())
                infoDir.mkdirs();
            // writeString's init also creates the parent folders; its boolean result, and any
            // exception in this method, are not reported to the caller.
            writeString(str, userFilePath);
        } catch (Exception e) {

        }
    }

    /**
     * 返回缓存文件夹的路径 先求SD卡-->如果sd卡存在则返回SD卡上私有目录下的存了缓存文件的路径 --> 再求手机自带内存 -->
     * 如果手机自带内存存在则返回手机自带内存上私有目录的存了缓存问的路径 --> 如果这两者都不存在则返回包下的文件夹 ，都以LmCache命名
     *
     * @param context 上下文
     * @param fileDir 存在的是文件夹名
     */
    private static File getCacheDirectory(Context context, String fileDir) {
        File cachePath = null;

        // 求SD卡上的缓存路径文件夹
        cachePath = getExternalCacheDirectory(context, fileDir);

        if (cachePath == null) {
            // 求手机自带内存中的缓存路径文件夹
            cachePath = getInternalCacheDirectory(context, fileDir);
        }

        if (cachePath == null) {
            Logger.d("getCacheDirectory", "getCacheDirectory fail ,the reason is mobile phone unknown exception !");
        } else {
            if (!cachePath.exists()) {
                boolean isDirectoryMake = cachePath.mkdirs();
                if (!isDirectoryMake) {
                    Logger.d("getCacheDirectory", "getCacheDirectory fail ,the reason is make directory fail !");
                }
            }
        }

        // Reached when neither getter yields a folder that exists or can be made; this fixed
        // Android/data/<package>/lmCache path is returned even if its mkdirs fails, so the result
        // is never null.
        if (cachePath == null || (!cachePath.exists() && !cachePath.mkdirs())) {
            cachePath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + context.getPackageName() + "/lmCache");
            if (!cachePath.exists()) {
                cachePath.mkdirs();
            }
        }

        return cachePath;
    }

    /**
     * 返回sdCard上的文件夹 1.需要系统sdCard支持并且已插入SD卡（有的手机有内置的内存，而且还特楞吧唧的叫内置SD卡） 2.sdCard的空间足够大
     *
     * @return 返回该文件夹 可能为null
     */
    private static File getExternalCacheDirectory(Context context, String fileDir) {
        File appCacheDir = null;
        // 判断手机是否存在并且是否具有读写权限
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // 先求/Android/data/包名/files/下的这个文件夹，如果有的话直接返回，没有就创建，如果创建成功就返回这个文件夹，不成功就返回null，然后返回路径2
            if (TextUtils.isEmpty(fileDir)) {
                // An empty folder name selects the app's external cache directory; otherwise a
                // named external files subfolder is used. Both calls can return null, which the
                // block below handles.
                appCacheDir = context.getExternalCacheDir();
            } else {
                appCacheDir = context.getExternalFilesDir(fileDir);
            }

            if (appCacheDir == null) {// 有些手机需要通过自定义目录
                // Builds the folder by hand under Android/data/<package>/LmCache when the platform
                // call returned null.
                appCacheDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + context.getPackageName() + "/LmCache/" + fileDir);
            }

            if (appCacheDir == null) {
                Logger.d("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard unknown exception !");
            } else {
                if (!appCacheDir.exists()) {
                    boolean isDirectoryMake = appCacheDir.mkdirs();
                    if (!isDirectoryMake) {
                        Logger.d("getExternalDirectory", "getExternalDirectory fail ,the reason is make directory fail !");
                    }
                }
            }

        } else {
            Log.e("getExternalDirectory", "getExternalDirectory fail ,the reason is sdCard nonexistence or sdCard mount fail !");
        }

        return appCacheDir;
    }

    /**
     * 返回内存上的文件夹 1.需要app给出写数据的权限 2.手机自带内存的空间足够
     *
     * @return 返回该文件夹 可能为null
     */
    private static File getInternalCacheDirectory(Context context, String fileDir) {
        File appCacheDir = null;
        // 先求/data/data/包名/files/下的这个文件夹，如果有的话直接返回，没有就创建，如果创建成功就返回这个文件夹，不成功就返回null，然后返回路径3
        if (TextUtils.isEmpty(fileDir)) {
            // Internal storage is private to the app, which makes it the second choice after
            // external storage.
            appCacheDir = context.getCacheDir(); // /data/data/<application
            // package>/cache
        } else {
            appCacheDir = new File(context.getFilesDir(), fileDir); // /data/data/<application
            // package>/files/<fileDir>
        }

        if (appCacheDir == null) {
            Logger.d("getInternalDirectory", "getInternalDirectory fail ,the reason is sdCard unknown exception !");
        } else {
            // A failed mkdirs is only logged; the File is still returned and getCacheDirectory
            // tests its existence again.
            if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
                Logger.d("getInternalDirectory", "getInternalDirectory fail ,the reason is make directory fail !");
            }

        }
        return appCacheDir;
    }

    private static void createFolder(File file) {
        // Creates a single level only; a missing parent makes mkdir fail, and its result is not
        // checked.
        if (file != null && !file.exists()) {
            file.mkdir();
        }
    }

}
