/*
 * Prints two fixed console lines from a standalone main and uses no other class.
 */
package com.mx.norlario;

/**
 * 测试类
 **/
public class testClass {
    public static  void main(String args[]) {
        System.out.println("测试开始");
        System.out.println("测试结束");
    }
}
