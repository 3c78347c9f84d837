// Stand-in for the game engine's extension base class: the engine is not served here.
package com.lorvefen.guns;

public class RunnerSocial {
}
