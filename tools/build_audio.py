#!/usr/bin/env python3
"""Builds the voice prompts that AudioPlayer plays, src/main/assets/obvedor_navigator_audio/*.mp3:
plain placeholder sounds, a short sine tone each, a different pitch for each name. Needs lame."""
import math, os, struct, subprocess, wave

NAMES = ['beep', 'then', 'exit'] + ['in_%s_hundred_meters' % n for n in
    'one two three four five six seven eight nine'.split()] + ['in_one_kilometer'] + [
    'in_%s_kilometers' % n for n in 'two three four five six seven eight nine ten'.split()] + [
    'turn_right', 'turn_left', 'keep_left', 'keep_right', 'sharply_left', 'sharply_right', 'uturn',
    'take_highway', 'take_exit', 'take_round_about', 'destination_on_your_left',
    'destination_on_your_right', 'you_have_reached_destination', 'start_command', 'recalculating',
    'follow_road'] + 'first second third fourth fifth sixth seventh eighth ninth'.split()
OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'assets', 'obvedor_navigator_audio')
RATE = 8000

os.makedirs(OUT, exist_ok=True)
for i, name in enumerate(NAMES):
    wav = os.path.join(OUT, name + '.wav')
    with wave.open(wav, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        pitch = 330 + 20 * i
        w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * pitch * t / RATE)))
                               for t in range(RATE * 3 // 10)))
    subprocess.run(['lame', '--quiet', '-b', '16', wav, os.path.join(OUT, name + '.mp3')], check=True)
    os.remove(wav)
