/*
 * Has no state; as a plain class, instances are equal only by identity.
 */
package com.ixvalor.iotdata_ms.pojo.event

class AddBankCard {
}
