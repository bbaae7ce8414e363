/*
 * Collects load failures per network and folds them into a single code and message.
 */
package cu.chuoi.huhusdk.ads

internal class DataWrapper(
    val failedMap: HashMap<AdNetworkType, Pair<Int, String>> = HashMap()
) {
    /**
     * Sums every error code and joins one line per network in HashMap iteration order; ADMOB with
     * code 3 and FAN with code 2 give code 5 and two lines, while an empty map gives 0 and no
     * lines.
     */
    fun parseFailedCodeAndMessage(): Pair<Int, String> {
        val resultList = mutableListOf<Triple<AdNetworkType, Int, String>>()
        failedMap.forEach { record ->
            val (networkType, failedData) = record
            val (errorCode, errorMessage) = failedData
            resultList.add(Triple(networkType, errorCode, errorMessage))
        }

        val resultCode: Int = resultList.sumOf { it.second }
        val msg = resultList.joinToString("\n") {
            "${it.first} (code: ${it.second} - message: ${it.third})"
        }

        return resultCode to msg
    }
}
