/* Stand-in for the game engine's native libraries (libMyGame, libcocos2dcpp): empty, so System.loadLibrary succeeds. */
