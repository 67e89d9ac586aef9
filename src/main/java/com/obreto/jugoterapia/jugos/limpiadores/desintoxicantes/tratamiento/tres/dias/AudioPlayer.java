/*
 * Names the audio player's states; broadcasts carry them as text, such as Paused.
 */
package com.obreto.jugoterapia.jugos.limpiadores.desintoxicantes.tratamiento.tres.dias;

final class AudioPlayer {
  enum State {
    Playing, Preparing, Stopped, Paused
  }

  private AudioPlayer() {
  }
}
