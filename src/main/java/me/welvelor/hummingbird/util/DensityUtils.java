package me.welvelor.hummingbird.util;

/**
 * dp/sp 转像素，见 com.ixronex.library_base.utils.DensityUtils
 */
public class DensityUtils extends com.ixronex.library_base.utils.DensityUtils {
}
