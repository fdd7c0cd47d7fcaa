package com.zalsavel.bean;

import com.solmetia.bean.BaseObject;

import java.io.Serializable;

/**
 * Base of the beans parsed from the server's answers; serializable, so that a fragment keeps its
 * bean in its arguments.
 */
public class BaseModel extends BaseObject implements Serializable {
}
