/*
 * Enumerates three run types, whose ordinal order is DEV, BETA, RELEASE.
 */
package com.ixvalor.iotdata_ms.pojo

enum class AppRunType {
    DEV, BETA, RELEASE
}
