/*
 * Empty FileProvider subclass; all its behaviour comes from the androidx FileProvider.
 */
package com.dorvitro.mymanager.utils

import androidx.core.content.FileProvider

class MyFileProvider : FileProvider()
