/*
 * Declares a repository that adds nothing to ApiRepository, so it exposes only inherited members.
 */
package app.data.repository

import app.ui.ApiRepository

class AppRepository : ApiRepository()
