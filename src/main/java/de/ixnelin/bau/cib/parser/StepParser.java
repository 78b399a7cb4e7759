package de.ixnelin.bau.cib.parser;

import com.google.common.annotations.Beta;

import de.ixnelin.bau.cib.exceptions.parser.ParsingException;
import de.ixnelin.bau.cib.model.StepDataModel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.UUID;

import jsdai.lang.AEntity;
import jsdai.lang.ASdaiModel;
import jsdai.lang.A_string;
import jsdai.lang.EEntity;
import jsdai.lang.SSuper;
import jsdai.lang.SdaiException;
import jsdai.lang.SdaiIterator;
import jsdai.lang.SdaiModel;
import jsdai.lang.SdaiRepository;
import jsdai.lang.SdaiSession;
import jsdai.lang.SdaiTransaction;
import jsdai.xml.LateBindingReader;

import org.apache.log4j.Logger;

/**
 * This class allows for reading/parsing STEP information and creating a 
 * {@link StepDataModel}.
 * It is possible to export step models as well.
 * 
 * TODO:
 * 1) functions could  be used so that developed atributes ins entities could be
 *  acessible 
 * (like: entity.isAvialable(atribName)/ allAtributesAvailable)
 *
 */
public class StepParser {
	/*
	 * Holds the path of the repositories created for each parsed step file.
	 */
	private final String REPOSITORY_PATH;// java.io.tmpdir

	/*
	 * Basis JSDAI objects for parsing and processing
	 */
	private SdaiSession session;
	private SdaiRepository repository;
	/**
	 * The current JSDAI transaction used for reading and committing data.
	 */
	private SdaiTransaction trans;
	private File sourcefile;

	private static final Logger LOGGER = Logger.getLogger(StepParser.class);

	/**
	 * A null path gives each parser its own folder: the temp dir plus "jsdaiRepositories_" plus a
	 * random UUID, so instances do not share repositories. A non-null path is used as given.
	 */
	public StepParser(String repositoryPath) {
		// Use repository folder for each instance of stepparser
		if (repositoryPath == null)
			REPOSITORY_PATH = (System.getProperty("java.io.tmpdir") + File.separator
					+ "jsdaiRepositories" + "_" + UUID.randomUUID());
		else
			REPOSITORY_PATH = repositoryPath;
	}

	@Beta
	public StepDataModel loadStream(InputStream stream) throws ParsingException {
		StepDataModel dataModel = null;
		LOGGER.info("[StepParser]  Build JSDAI repository " + REPOSITORY_PATH
				+ "...");
		try {
			// Create session with repositories path in properties
			if (SdaiSession.getSession() == null) {
				Properties props = new Properties();
				props.setProperty("repositories", REPOSITORY_PATH);
				SdaiSession.setSessionProperties(props);
			}
			session = SdaiSession.openSession();
			//Creates/imports a repository based on created Streams
			if (repository == null) {
				trans = session.startTransactionReadWriteAccess();
				// The timestamp suffix keeps repositories from separate parser instances in
				// distinct subfolders.
				String newPath = this.REPOSITORY_PATH + 
						File.separator + "repositoryStream_" + System.currentTimeMillis();
				repository = session.createRepository("repositoryStream", newPath);
			} else {
				/*
				 * don't create a new repository per file but append the current
				 * content
				 */
				if (session.testActiveTransaction()) {
					// This reuses the transaction that the previous load left open when it
					// restarted read-write access at the end.
					trans = session.getActiveTransaction();
				} else {
					trans = session.startTransactionReadWriteAccess();
				}
			}
			// open the repsoitory and import the step file as clear-text-encoding
			if (!repository.isActive())
				repository.openRepository();			
			session.importClearTextEncoding(stream, repository);

			// set the basic properties
			/*
			 * TODO: Import it from a properties.xml for flexibility
			 */
			A_string descriptions = repository.getDescription();
			// A_string indices start at 1, so getMemberCount() + 1 appends. Every load adds one
			// more description, author and organization entry; after three loads there are three
			// of each.
			descriptions.addByIndex(descriptions.getMemberCount() + 1,
					"Repository for parsing Step data");
			// get current authorlist
			A_string authors = repository.getAuthor();
			// set the author
			authors.addByIndex(authors.getMemberCount() + 1, "Example Author");
			A_string organizations = repository.getOrganization();
			// set the organization
			organizations.addByIndex(organizations.getMemberCount() + 1,
					"Example Organization");
			// Set the authoring system/jsdai for originating system
			repository.setOriginatingSystem(session.getSdaiImplementation()
					.getName()
					+ " "
					+ session.getSdaiImplementation().getLevel());

			// The import and the metadata are committed before the models are walked. Access is
			// then restarted only for the chosen model.
			trans.endTransactionAccessCommit();

			// At this point on, the repository is set up filled with data
			// and will later on be accessed by the models.
			// Get models of the repository
			ASdaiModel models = repository.getModels();
			// Use iterator to get the current model/s contained in import file
			SdaiIterator iterator = models.createIterator();
			SdaiModel sourceModel = null;
			// The model named "default" is picked, ignoring case and surrounding spaces. If
			// several match, the last one iterated wins. If none match, no data model is made and
			// a ParsingException is thrown below.
			while (iterator.next()) {
				/*
				 * End the access of every model and pick the one named
				 * "default" as source model.
				 */
				SdaiModel currentModel = models.getCurrentMember(iterator);
				currentModel.endReadWriteAccess();

				String modelName = currentModel.getName().toLowerCase().trim();
				if (modelName.equals("default")) {
					sourceModel = currentModel;
				}
			}

			/*
			 * Reopen read-write access for the source model and wrap it
			 * in a data model.
			 */
			trans = session.startTransactionReadWriteAccess();
			if (sourceModel != null) {
				sourceModel.startReadWriteAccess();
				dataModel = createModel(sourceModel);
			}

		} catch (SdaiException se) {
			LOGGER.error(se.getMessage());
			throw new ParsingException(se.getMessage());
		}

		if (dataModel != null) {
			LOGGER.info("[StepParser]  Parsing file finished succesfully!");
		} else {
			throw new ParsingException("An error occurred by parsing the file");
		}
		return dataModel;
	}

	/**
	 * Parsing step(-p21) file and create StepModel
	 */
	public StepDataModel parse(File file) throws ParsingException {
		// The file is recorded before it is opened, so getSourcefile returns it even when opening
		// fails.
		sourcefile = file;
		try (FileInputStream fin = new FileInputStream(file)) {
			return this.loadStream(fin);
		} catch (IOException e1) {
			// A missing file is reported as a ParsingException carrying the original message.
			throw new ParsingException(e1.getMessage());
		}
	}

	/**
	 * @see StepParser#parse(File file)
	 */
	public StepDataModel parse(String path) throws ParsingException {
		return parse(new File(path));
	}
	
	/**
	 * @see StepParser#parse(File file)
	 */
	public StepDataModel parseGmsd(String path) throws ParsingException {
			// This delegates to parse(File), not parseGmsd(File), so it follows the loadStream
			// path.
			return parse(new File(path));
	}
	
	/**
	 * *For the validated STEP-p21-files*.
	 * 
	 */
	@Beta
	public StepDataModel parseGmsd(File file) throws ParsingException {		
		sourcefile = file;
		StepDataModel dataModel = null;
		LOGGER.info("[StepParser]  Build JSDAI repository " + REPOSITORY_PATH
				+ "...");
		try {
			// Create session with repositories path in properties
			if (SdaiSession.getSession() == null) {
				Properties props = new Properties();
				props.setProperty("repositories", REPOSITORY_PATH);
				SdaiSession.setSessionProperties(props);
			}
			session = SdaiSession.openSession();
			LOGGER.info("[StepParser]  Loading model..." + file);
			// Creates/imports a repository based on created Streams
			if (repository == null) {
				trans = session.startTransactionReadWriteAccess();
				// On the first call the file is imported by path into a new repository. Later
				// calls stream it into the existing one.
				repository = session.importClearTextEncoding("StepParserRepository_" +
						System.currentTimeMillis(), file.getAbsolutePath(),
						null);
			} else {
				/*
				 * don't create a new repository per file but append the current
				 * content
				 */
				try {
					if (session.testActiveTransaction()) {
						trans = session.getActiveTransaction();
					} else {
						trans = session.startTransactionReadWriteAccess();
					}
					try (FileInputStream stream = new FileInputStream(file)) {
						session.importClearTextEncoding(stream, repository);
					}
				} catch (IOException e) {
					LOGGER.error(e.getMessage());
					throw new ParsingException(e.getMessage());
				}
			}
			// open the repository if it is not active yet
			if (!repository.isActive())
				repository.openRepository();

			// set the basic properties
			A_string descriptions = repository.getDescription();
			// The first position is used rather than the end. Each further call puts its entries
			// before the ones already there.
			descriptions.addByIndex(1, 
					"Repository for parsing Step data");
			// get current authorlist
			A_string authors = repository.getAuthor();
			// set the author
			authors.addByIndex(1, "Example Author");
			A_string organizations = repository.getOrganization();
			// set the organization
			organizations.addByIndex(1, 
					"Example Organization");
			// Set the authoring system/jsdai for originating system
			repository.setOriginatingSystem(session.getSdaiImplementation()
					.getName()
					+ " "
					+ session.getSdaiImplementation().getLevel());

			trans.endTransactionAccessCommit();

			// At this point on, the repository is set up filled with data
			// and will later on be accessed by the models.
			// Get models of the repository
			ASdaiModel models = repository.getModels();
			// Use iterator to get the current model/s contained in import file
			SdaiIterator iterator = models.createIterator();
			SdaiModel sourceModel = null;
			while (iterator.next()) {
				/*
				 * End the access of every model, mark it optimized and pick
				 * the one named "default" as source model.
				 */
				SdaiModel currentModel = models.getCurrentMember(iterator);
				currentModel.endReadWriteAccess();
				// Only this method marks models optimized; loadStream does not.
				currentModel.setOptimized(true);

				String modelName = currentModel.getName().toLowerCase().trim();
				if (modelName.equals("default")) {
					sourceModel = currentModel;
				}
			}

			/*
			 * Reopen read-write access for the source model and wrap it
			 * in a data model.
			 */
			trans = session.startTransactionReadWriteAccess();
			if (sourceModel != null) {
				sourceModel.startReadWriteAccess();
				dataModel = createModel(sourceModel);
			}

		} catch (SdaiException se) {
			StringBuilder builder = new StringBuilder();
			builder.append("[StepParser]  An error occurred in the underlying JSDAI framework: \n");
			builder.append("\n");

			// File, method and line are logged for every stack frame. Only the message is passed
			// on in the ParsingException.
			for (StackTraceElement ste : se.getStackTrace()) {
				builder.append("File: " + ste.getFileName() + "\n");
				builder.append("Method: " + ste.getMethodName() + "\n");
				builder.append("Line number: " + ste.getLineNumber() + "\n");
			}
			LOGGER.error("[StepParser]  " + builder.toString());
			throw new ParsingException(se.getMessage());
		}

		if (dataModel != null) {
			LOGGER.info("[StepParser]  Parsing gmsd file finished succesfully!");
		} else {
			throw new ParsingException("An error occurred by parsing the file " + file);
		}
		return dataModel;
	}

	/**
	 * Deletes the repository and closes the jsdai session
	 * @throws SdaiException 
	 */
	public void stop() throws SdaiException {
		
		// The repository belongs to the session, so it is deleted while the session is still open.
		// If nothing was parsed, repository is null and this call throws.
		repository.deleteRepository();
		session.closeSession();

		LOGGER.info("[StepParser]  ... Parser stopped successfully.");
	}
	
	private StepDataModel createModel(SdaiModel model) throws SdaiException {
		// The parser is handed to the data model along with the JSDAI model.
		return new StepDataModel(model, this);
	}

	/**
	 * Exports entities of a model as STEP clear text encoding file(p21).
	 * Creates a tmp repository based on the entities with its specifics.
	 *
	 * @param stepDataModel
	 * @param entities
	 * @param targetPath
	 * @param schemeClass
	 * @throws SdaiException
	 */
	public void exportStepModel(StepDataModel stepDataModel, EEntity[] entities, String targetPath,
			Class<? extends SSuper> schemeClass)
			throws SdaiException {

		// The temporary repository is created in the session of the source model. Its file
		// location is the same fixed "repo.sdai" under the temp dir on every call; only the name
		// differs by timestamp.
		SdaiRepository repository = stepDataModel.getModel().getRepository();
		SdaiRepository taregtRepository = repository.getSession()
				.createRepository("StepParserRepository_" + System.currentTimeMillis(),
						System.getProperty("java.io.tmpdir") + File.separator + "repo.sdai");
		taregtRepository.openRepository();
		SdaiModel targetModel = taregtRepository.createSdaiModel("SdaiModel_" +
				System.currentTimeMillis(), schemeClass);
		targetModel.startReadWriteAccess();
		// The given entities are copied into a fresh model of the schema schemeClass. The source
		// model itself is not exported.
		AEntity entityAggregate = new AEntity();
		for(EEntity e : entities) {
			entityAggregate.addUnordered(e);
		}
		targetModel.copyInstances(entityAggregate);
		// set the basic properties
		A_string descriptions = taregtRepository.getDescription(); 
		A_string oldDescriptions = repository.getDescription();
		// The target lists start empty, so old entries land at the same indices. For example, two
		// source descriptions go to 1 and 2, and the new one is appended at 3.
		for (int i = 1; i <= oldDescriptions.getMemberCount(); i++) {
			descriptions.addByIndex(i, oldDescriptions.getByIndex(i));
		}
		descriptions.addByIndex(descriptions.getMemberCount() + 1,
				"Repository for parsing Step data");
		A_string authors = taregtRepository.getAuthor();
		A_string oldAuthors = repository.getAuthor();
		for (int i = 1; i <= oldAuthors.getMemberCount(); i++) {
			authors.addByIndex(i, oldAuthors.getByIndex(i));
		}
		authors.addByIndex(authors.getMemberCount() + 1, "Example Author");
		A_string organizations = taregtRepository.getOrganization();
		A_string oldOrganizations = repository.getOrganization();
		for (int i = 1; i <= oldOrganizations.getMemberCount(); i++) {
			organizations.addByIndex(i, oldOrganizations.getByIndex(i));
		}
		organizations.addByIndex(organizations.getMemberCount() + 1,
				"Example Organization");
		// Set the authoring system/jsdai for originating system
		taregtRepository.setOriginatingSystem((taregtRepository.getSession().getSdaiImplementation()
				.getName() + " " + taregtRepository.getSession().getSdaiImplementation().getLevel()));		
		// The repository is deleted after the file is written, and also when the export throws.
		try {
			taregtRepository.exportClearTextEncoding(targetPath, null);
		} finally {
			taregtRepository.deleteRepository();
		}
	}
	
	/**
	 * Exports entities of a model as XML file.
	 * 
	 * @param stepDataModel
	 * @param entities
	 * @param filePath
	 * @param schemeClass
	 * @throws SdaiException
	 * @throws IOException
	 */
	public void exportModelAsXml(StepDataModel stepDataModel, EEntity[] entities, 
			String filePath, Class<? extends SSuper> schemeClass) throws SdaiException,
			IOException {
		
		SdaiRepository repository = stepDataModel.getModel().getRepository();
		// This sets up the same temporary repository and metadata as exportStepModel; only the
		// output format differs.
		SdaiRepository taregtRepository = repository.getSession()
				.createRepository("StepParserRepository_" + System.currentTimeMillis(),
						System.getProperty("java.io.tmpdir") + File.separator + "repo.sdai");
		taregtRepository.openRepository();
		SdaiModel targetModel = taregtRepository.createSdaiModel("SdaiModel_" +
				System.currentTimeMillis(), schemeClass);
		targetModel.startReadWriteAccess();
		AEntity entityAggregate = new AEntity();
		for(EEntity e : entities) {
			entityAggregate.addUnordered(e);
		}
		targetModel.copyInstances(entityAggregate);

		// set the basic properties
		A_string descriptions = taregtRepository.getDescription();
		A_string oldDescriptions = repository.getDescription();
		for (int i = 1; i <= oldDescriptions.getMemberCount(); i++) {
			descriptions.addByIndex(i, oldDescriptions.getByIndex(i));
		}
		descriptions.addByIndex(descriptions.getMemberCount() + 1,
				"Repository for parsing Step data");
		A_string authors = taregtRepository.getAuthor();
		A_string oldAuthors = repository.getAuthor();
		for (int i = 1; i <= oldAuthors.getMemberCount(); i++) {
			authors.addByIndex(i, oldAuthors.getByIndex(i));
		}
		authors.addByIndex(authors.getMemberCount() + 1, "Example Author");
		A_string organizations = taregtRepository.getOrganization();
		A_string oldOrganizations = repository.getOrganization();
		for (int i = 1; i <= oldOrganizations.getMemberCount(); i++) {
			organizations.addByIndex(i, oldOrganizations.getByIndex(i));
		}
		organizations.addByIndex(organizations.getMemberCount() + 1,
				"Example Organization");
		// Set the authoring system/jsdai for originating system
		taregtRepository.setOriginatingSystem((taregtRepository.getSession().getSdaiImplementation()
				.getName() + " " + taregtRepository.getSession().getSdaiImplementation().getLevel()));	
		LateBindingReader lbr = new LateBindingReader();
		final int BUFFER_SIZE = 4096;
		// Output to the file is buffered in 4096-byte blocks, and flushed when it is closed.
		try (FileOutputStream fileStream = new FileOutputStream(filePath);
				OutputStream output = new BufferedOutputStream(fileStream, BUFFER_SIZE)) {
			// The LateBindingReader supplies the XML representation the repository is written
			// through.
			taregtRepository.exportXml(output, lbr);
		} finally {
			taregtRepository.deleteRepository();
		}
	}
	

	 
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public File getSourcefile() {
		return sourcefile;
	}

}
