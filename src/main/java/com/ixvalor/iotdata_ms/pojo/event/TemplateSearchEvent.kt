/*
 * Wraps one required, read-only search key string with identity-based equality.
 */
package com.ixvalor.iotdata_ms.pojo.event

class TemplateSearchEvent(val searchKey:String)
