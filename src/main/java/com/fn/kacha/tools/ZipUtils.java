/*
 * Writes the given files into one zip at path out, copying each in 4 KB chunks as a flat entry.
 * Both streams are closed by try-with-resources, and any failure is thrown to the caller.
 */
package com.fn.kacha.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    public static void ZipFiles(List<File> zipFiles, String out) throws Exception {
        byte[] buffer = new byte[1024 * 4];
        int length = 0;
        ZipEntry zipEntry;
        //out是输出的Zip路径以及名
        try (ZipOutputStream outZipStream = new ZipOutputStream(new FileOutputStream(out))) {
        for (int i = 0; i < zipFiles.size(); i++) {
            //Entry是你要将这个文件写在那个路径
            zipEntry = new ZipEntry(File.separator + zipFiles.get(i).getName());
            //必须把文件对应到实例对象才能读到文件
            try (FileInputStream inStream = new FileInputStream(zipFiles.get(i))) {
            //写入
            outZipStream.putNextEntry(zipEntry);
            while ((length = inStream.read(buffer)) != -1) {
                outZipStream.write(buffer, 0, length);
            }
            }
            //没次写完都得关闭当写下一个是就必须重新设置实例对象
            outZipStream.closeEntry();
        }
        //写完要结束
        outZipStream.finish();
        //关闭流
        }
    }
}
