/*
 * Runs a check command and discards its result and any thrown failure.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

/**
 * 機能一覧をクリックした時のチェック処理を実行します。
 * 失敗は捕捉され、結果は使われません。
 */
internal suspend fun checkFunctionItemClick(checkCommand: AucCheckCommand) {
    runCatching { checkCommand.execute() }
}
