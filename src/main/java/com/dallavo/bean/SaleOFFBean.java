package com.dallavo.bean;

/**
 * A quality notice as the warnings tab loads it (getNewUnsafeInfoList.do); the same record as
 * ZLGGbean.
 */
public class SaleOFFBean extends ZLGGbean {
}
