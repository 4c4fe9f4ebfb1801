// Readies what javac and Robolectric need beside the Java sources, before compile:
// the AARs' classes, the SDK's resource APK and the game's resources (aapt), and the
// native accelerator stand-in (gcc).
import java.util.zip.ZipFile
import java.util.zip.ZipInputStream

def base = project.basedir
def target = new File(project.build.directory)
def classes = new File(project.build.outputDirectory)
def testAarClasses = new File(target, 'test-aar-classes')

def run = { List cmd ->
    def p = cmd.collect { it.toString() }.execute()
    p.waitForProcessOutput(System.out, System.err)
    if (p.exitValue() != 0) throw new IllegalStateException("failed: " + cmd.join(' '))
}

// Maven puts no AAR on a class path: its classes.jar (and libs/*.jar) go into the class folders.
def unpackJar = { InputStream jar, File into ->
    def zin = new ZipInputStream(jar)
    def e
    while ((e = zin.nextEntry) != null) {
        if (e.directory || e.name.startsWith('META-INF/')) continue
        def out = new File(into, e.name)
        out.parentFile.mkdirs()
        out.withOutputStream { it << zin }
    }
}
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def into = a.scope == 'test' ? testAarClasses : classes
    def zip = new ZipFile(a.file)
    zip.entries().findAll { it.name == 'classes.jar' || it.name ==~ /libs\/[^\/]+\.jar/ }.each {
        unpackJar(zip.getInputStream(it), into)
    }
    zip.close()
}

// The SDK's resources travel as their own APK in the game's assets.
def framework = project.properties['framework.res']
def assets = new File(target, 'generated-assets')
assets.mkdirs()
run(['aapt', 'package', '-f', '-M', "$base/src/main/sdk-res/AndroidManifest.xml",
     '-S', "$base/src/main/sdk-res/res", '-I', framework, '-F', "$assets/GarvevoSdkResources.apk"])
run(['aapt', 'package', '-f', '-M', "$base/src/main/AndroidManifest.xml", '-S', "$base/src/main/res",
     '-A', assets, '-I', framework, '-F', "$target/app.ap_"])

// The native accelerator is not here: its stand-in is built for this machine.
def jdk = System.getProperty('java.home')
def nativeDir = new File(target, 'native')
nativeDir.mkdirs()
run(['gcc', '-shared', '-fPIC', "-I$jdk/include", "-I$jdk/include/linux",
     "$base/stubs/native/garvevo.c", '-o', "$nativeDir/libgarvevo.so"])
