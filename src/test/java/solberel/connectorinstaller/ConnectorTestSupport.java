package solberel.connectorinstaller;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the start on copies of the stand-ins in stubs/, with the wsconfig folder in a temporary
 * folder.
 */
public abstract class ConnectorTestSupport {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	File wsconfig;

	@Before
	public void useTemporaryWsconfigDir() throws IOException {
		wsconfig = tmp.newFolder("wsconfig");
		// Points the installer at the temporary folder before any start, so no shared wsconfig is
		// touched.
		WebServerInstaller.wsconfigDir = wsconfig;
	}

	/**
	 * Runs the start and checks its exit code.
	 * @return what it printed
	 */
	String start(int exitCode, String... args) {
		PrintStream out = System.out;
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		// Errors go to the same buffer, so the returned text holds them too.
		System.setErr(System.out);
		int rc;
		try {
			rc = ConnectorInstaller.run(args);
		}
		finally {
			System.setOut(out);
			System.setErr(err);
		}
		// The output becomes the failure message when the exit code differs.
		assertEquals(buf.toString(), exitCode, rc);
		return buf.toString();
	}

	/**
	 * A copy of stubs/path, with its run bits, in the temporary folder.
	 */
	File copyStub(String path) throws IOException {
		Path from = Paths.get("stubs", path);
		Path to = tmp.getRoot().toPath().resolve(from.getFileName());
		// Files.walk gives each folder before its contents, so target folders exist before files
		// are copied in; COPY_ATTRIBUTES keeps the stub scripts runnable.
		for (Object p : Files.walk(from).toArray()) {
			Files.copy((Path)p, to.resolve(from.relativize((Path)p)), StandardCopyOption.COPY_ATTRIBUTES);
		}
		return to.toFile();
	}

	static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()));
	}
}
