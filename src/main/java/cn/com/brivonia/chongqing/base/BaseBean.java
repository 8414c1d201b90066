package cn.com.brivonia.chongqing.base;

import java.io.Serializable;

/**
 * 基础Bean，所有Bean的基类
 */
public abstract class BaseBean implements Serializable {

}
