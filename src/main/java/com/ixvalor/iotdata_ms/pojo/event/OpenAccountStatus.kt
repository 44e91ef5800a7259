/*
 * Has no fields or members, so instances differ only by identity, not content.
 */
package com.ixvalor.iotdata_ms.pojo.event

class OpenAccountStatus
