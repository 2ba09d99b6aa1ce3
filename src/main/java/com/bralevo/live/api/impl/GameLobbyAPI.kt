package com.bralevo.live.api.impl

import com.bralevo.live.logic.GameContext

/**
 * Implementation of game lobby API calls.
 *
 */
@Suppress("DEPRECATION")
public open class GameLobbyAPI
@Deprecated("use {@link GeneratedGameLobbyAPI}")
constructor(api: APIFactory) {

    private val api: APIFactory

    init {
        this.api = api
    }

    /**
     * Shows game lobby screen.
     */
    open fun goToGameLobby() {
        // Hands navigation to the shared GameContext, passing null as the goToLobby argument.
        GameContext.getInstance().goToLobby(null)
    }

}
