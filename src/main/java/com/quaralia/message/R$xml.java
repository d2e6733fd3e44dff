/*
 * One int constant naming the provider paths XML, read by field name.
 */
package com.quaralia.message;

/**
 * 文件提供路径文件
 * 
 */
public final class R$xml {
    public static final int provider_paths = 2131951621;
}
