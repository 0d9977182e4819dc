package com.qq.e.ads;

/**
 * 在此使用空类代替广点通SDK的类。 AdView never calls it.
 */
public interface AdListener {
}
