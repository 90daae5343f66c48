package com.tencent.ysdk.module.user;

/**
 * Stand-in for Tencent's YSDK (not served): a relation query result, only a parameter type here.
 */
public class UserRelationRet {
}
