package com.rensaza.start;

/**
 * 常量配置(app参数这类,jboot配置不用写到这里)
 */
public class StartConfig {
}
