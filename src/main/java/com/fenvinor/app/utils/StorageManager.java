package com.fenvinor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 操作应用内容下文件的管理类
 */
public class StorageManager {

  /**
   * Holder-class singleton: the instance is built when getInstance first loads
   * StorageManagerHolder, and class initialization makes that thread-safe.
   */
  private StorageManager() {

  }

  public static StorageManager getInstance() {
    return StorageManagerHolder.manager;
  }

  /**
   * 保存/缓存图片
   *
   * @param context 上下文
   * @param fileName 保存的文件名字
   * @param bitmap bitmap
   * @return 是否保存成功
   */
  public boolean SaveImage(Context context, String fileName, Bitmap bitmap) {
    boolean result = false;
    String dirPath = getStorageDir();
    File appDir = new File(dirPath);
    // mkDir runs only when the app's folder is missing. An existing file is left untouched and the
    // result stays false.
    if (appDir.exists() || mkDir()) {
      File file = new File(appDir, fileName);
      if (!file.exists()) {
        try {
          FileOutputStream fos = new FileOutputStream(file);
          bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
          fos.flush();
          fos.close();
        } catch (FileNotFoundException e) {
          e.printStackTrace();
          return result;
        } catch (IOException e) {
          e.printStackTrace();
          return result;
        }
        // Reached only once the file is written, so true means it was saved and registered.
        try {
          MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(),
              fileName, null);
          result = true;
        } catch (FileNotFoundException e) {
          e.printStackTrace();
        }
      }
    }
    return result;
  }

  /**
   * 判断文件是否存在
   *
   * @param fileName 文件名字
   * @return 是否存在
   */
  public boolean isExists(String fileName) {
    boolean result = false;
    String dirPath = getStorageDir();
    File appDir = new File(dirPath);
    if (appDir.exists()) {
      File file = new File(appDir, fileName);
      if (file.exists()) {
        result = true;
      }
    }
    return result;
  }

  /**
   * 返回应用在外部存储上的目录（mkDir 建立的 direst/filedistroy/）
   *
   * @return 应用目录
   */
  public String getStorageDir() {
    return Environment.getExternalStorageDirectory() + File.separator + "direst" + File.separator
        + "filedistroy" + File.separator;
  }

  /**
   * 删除单个文件
   *
   * @param fileName file名字
   */
  public void deleteFile(String fileName) {
    String dirPath = getStorageDir();
    File file = new File(dirPath, fileName);
    if (file.exists() && file.isFile()) {
      file.delete();
    }
  }

  /**
   * 删除存储目录下的所有文件，请慎用
   */
  public void clear() {
    // Only the app's folder is walked, not the rest of external storage.
    String dirPath = getStorageDir();
    File appDir = new File(dirPath);
    deleteDir(appDir);
  }

  /**
   * Children are deleted before their directory because only an empty directory can be removed.
   * listFiles returns null on an I/O error, hence the check.
   */
  private void deleteDir(File file) {

    if (file.exists()) {
      if (file.isFile()) {
        file.delete();
      } else if (file.isDirectory()) {
        // 如果是文件夹
        File[] files = file.listFiles();
        if (files != null) {
          for (int i = 0; i < files.length; i++) {
            deleteDir(files[i]);
          }
        }
      }
      file.delete();
    }

  }

  /**
   * mkdir creates a single level, so the parent is made before the child. Because the mkdir
   * results are ignored, true means the media was mounted, not that both directories now exist.
   */
  private boolean mkDir() {
    boolean status;

    //判断sd卡是否存在
    boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

    if (!sdCardExist) {
      status = false;
    } else {
      //在sd卡上创建一个文件夹
      String appDir = Environment.getExternalStorageDirectory() + File.separator + "direst" + File.separator;
      //在该文件夹下再创建一个子文件夹
      String fileStorageDir = appDir + "filedistroy" + File.separator;

      File dirFirstFile = new File(appDir);//新建一级主目录

      if (!dirFirstFile.exists()) {//判断文件夹目录是否存在
        dirFirstFile.mkdir();//如果不存在则创建
      }
      File dirSecondFile = new File(fileStorageDir);//新建二级主目录

      if (!dirSecondFile.exists()) {//判断文件夹目录是否存在
        dirSecondFile.mkdir();//如果不存在则创建
      }

      status = true;
    }

    return status;


  }


  static class StorageManagerHolder {

    static StorageManager manager = new StorageManager();
  }
}
