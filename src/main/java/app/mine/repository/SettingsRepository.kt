package app.mine.repository

import app.ui.ApiRepository

/**
 * 设置页面使用
 */
class SettingsRepository : ApiRepository(){
}
