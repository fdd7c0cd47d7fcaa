package com.zalsavel.bean;

import com.solmetia.bean.BaseObject;

/**
 * Base of the beans parsed from the server's answers.
 */
public class BaseModel extends BaseObject {
}
