package com.velrelia.qm.domain;

/**
 * 实体基类
 */
public class Entity {
}
