/*
 * Value object for one peripheral event, with mutable public fields. equals and hashCode use only
 * type, sign and name, so changing active or tiped leaves the hash unchanged. Changing type, sign
 * or name while the bean sits in a hash set or map makes it impossible to find there.
 */
package com.quaralia.app.receiver.peripheral;

import android.text.TextUtils;

/**
 * 一次外设连接或断开：type 0 蓝牙、1 耳机/麦克风、2 USB、3 SD卡；sign 标识具体设备，name 为提示用名称。
 * 连接与断开的同一设备相等（不比较 active、tiped）
 */
public class PeripheralBean {
    public int type;
    public String sign;
    public String name;
    public boolean active;
    /**
     * 是否已提示过用户
     */
    public boolean tiped;

    public PeripheralBean(int type, String sign, String name, boolean active) {
        this.type = type;
        this.sign = sign;
        this.name = name;
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PeripheralBean)) {
            return false;
        }
        PeripheralBean other = (PeripheralBean) o;
        return type == other.type && TextUtils.equals(sign, other.sign) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal beans always hash alike; a
        // null sign or name adds 0. For example, type 2 with both strings null gives 31 * 31 * 2 =
        // 1922.
        int result = type;
        result = 31 * result + (sign == null ? 0 : sign.hashCode());
        result = 31 * result + (name == null ? 0 : name.hashCode());
        return result;
    }
}
