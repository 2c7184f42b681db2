package com.dordelia.idream.music.interfaces;

/**
 * 音乐模块的常量接口
 */
public interface IConstants {
}
