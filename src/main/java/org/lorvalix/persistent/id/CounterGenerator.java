/*
 * Builds Long IDs with the clock in the high bits and a static counter, shared by all instances,
 * in the low bits.
 */
package org.lorvalix.persistent.id;

import java.io.Serializable;

/**
 * 计数器 ID 生成器，由当前时间和本地计数器组合生成 ID，只适用于单机系统。
 */
public class CounterGenerator implements IdentifierGenerator {
    /*
     * 本地计数器，在所有线程之间共享，访问时锁住本类；溢出变为负数后重新从 0 开始。
     */
    private static short counter = 0;

    protected short getCount() {
        synchronized (CounterGenerator.class) {
            // Past 32767 the increment wraps to -32768, and this reset keeps returned counts
            // within 0..32767.
            if (counter < 0) {
                counter = 0;
            }
            return counter++;
        }
    }

    /**
     * For example, millis 1000 and count 5 give 65536000 + 5 = 65536005.
     */
    @Override
    public Serializable generate() {
        /*
         * 当前时间毫秒数左移 16 位，低位加上计数器值。
         */
        return new Long((System.currentTimeMillis() << 16) + getCount());
    }

    /**
     * 测试程序
     * @param args
     * @throws Exception
     */
    public static void main(String[] args) throws Exception {
        IdentifierGenerator gen = new CounterGenerator();
        for (int i = 0; i < 1; i++) {
            long result = (Long) gen.generate();
            System.out.println(result + " (" + Long.toHexString(result) + ")");
        }
    }

}
