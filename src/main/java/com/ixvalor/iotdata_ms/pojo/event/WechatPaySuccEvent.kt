/*
 * Declares an event class with no fields, constructor parameters or methods.
 */
package com.ixvalor.iotdata_ms.pojo.event

class WechatPaySuccEvent
