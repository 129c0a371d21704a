# A stand-in RTSP server for tests and tries: serves FILE.mp4 (MPEG-4 video + AAC) as rtsp://127.0.0.1:PORT/clip
# Debian: python3-gi gir1.2-gst-rtsp-server-1.0 gstreamer1.0-plugins-good. Run: /usr/bin/python3 stubs/rtsp-server.py FILE.mp4 PORT
import sys, gi
gi.require_version('Gst', '1.0')
gi.require_version('GstRtspServer', '1.0')
from gi.repository import Gst, GstRtspServer, GLib

Gst.init(None)
server = GstRtspServer.RTSPServer(address='127.0.0.1', service=sys.argv[2])
factory = GstRtspServer.RTSPMediaFactory()
factory.set_launch('( filesrc location="%s" ! qtdemux name=d d.video_0 ! queue ! rtpmp4vpay name=pay0 pt=96 config-interval=1'
                   ' d.audio_0 ! queue ! rtpmp4gpay name=pay1 pt=97 )' % sys.argv[1])
server.get_mount_points().add_factory('/clip', factory)
server.attach(None)
print('ready', flush=True)
GLib.MainLoop().run()
