package com.dorvitro.mymanager.main

import com.dorvitro.mymanager.base.ui.BaseActivity

/**
 * The browsing-mode screen, for a user who did not agree to the privacy policy.
 */
class BrowsingMainActivity : BaseActivity()
