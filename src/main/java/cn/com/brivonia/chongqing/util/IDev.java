package cn.com.brivonia.chongqing.util;

/**
 * Source of internal and external storage information.
 */
interface  IDev{  
    /** 
     * get internal storage information 
     */  
    Dev_MountInfo.DevInfo getInternalInfo();  
      
    /** 
     * get external storage information 
     */  
    Dev_MountInfo.DevInfo getExternalInfo();  
}
