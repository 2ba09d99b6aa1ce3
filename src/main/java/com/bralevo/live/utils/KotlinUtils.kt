package com.bralevo.live.utils

/**
 * Helpers written for Kotlin callers and reachable from Java.
 */
object KotlinUtils {

    /**
     * Prepares the filling of a URL template (such as a UMS URL) with the player's data:
     * "[username]", "[lang]", "[language]" and "[casino]", plus the given extra placeholders
     * (keys without brackets). Placeholders the template does not hold are ignored.
     */
    @JvmStatic
    fun prepareUrlFromTemplate(extraParams: Map<String, String>?): UrlTemplateBuilder {
        val params = LinkedHashMap<String, String>()
        params["username"] = U.app().username
        val language = U.app().languageManager?.adjustedLanguage ?: ""
        params["lang"] = language
        params["language"] = language
        params["casino"] = U.serverConfig().casinoName ?: ""
        if (extraParams != null) {
            params.putAll(extraParams)
        }
        return UrlTemplateBuilder(params)
    }

    class UrlTemplateBuilder internal constructor(private val params: Map<String, String>) {

        /**
         * @return the template with each known placeholder replaced by its value
         */
        fun buildUrl(template: String): String {
            var url = template
            for ((key, value) in params) {
                url = url.replace("[$key]", value)
            }
            return url
        }
    }
}
