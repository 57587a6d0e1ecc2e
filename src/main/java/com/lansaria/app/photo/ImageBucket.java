/*
 * Plain holder for one album folder: its name, image count and images.
 */
package com.lansaria.app.photo;

import java.util.List;

public class ImageBucket {
    //图片文件的数量
    public int count = 0;
    //文件夹的名字
    public String bucketName;
    //存放图片地址数据源
    public List<ImageItem> imageList;
}
