/*
 * Login gate for screens: each isLogin runs its block only when the user server reports a login,
 * and otherwise asks the login plugin to open login from the activity, or from the fragment's
 * context.
 */
@file:JvmName("IUserServerKt")

package com.zalravo.comm.data.help

import com.calvidor.lib.ui.AbstractLifecycleActivity
import com.calvidor.lib.ui.AbstractLifecycleFragment
import com.zalravo.comm.CommServer
import com.zalravo.comm.pluginserver.BaseServer

fun getLoginInfo() = CommServer.getUserServer().login

fun AbstractLifecycleActivity<*>.isLogin(block: () -> Unit) {
    if (CommServer.getUserServer().isLogin()) {
        block()
    } else {
        BaseServer.getLoginPluginServer().openLogin(this)
    }
}

fun AbstractLifecycleFragment<*>.isLogin(block: () -> Unit) {
    if (CommServer.getUserServer().isLogin()) {
        block()
    } else {
        BaseServer.getLoginPluginServer().openLogin(context)
    }
}
